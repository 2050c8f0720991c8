/*
 * Binds a list of tracks to ListView rows and highlights one row as the current track. getView
 * inflates a row or reuses one, gets its binding back from a view tag, paints the row at
 * currentSelection in the theme colour and stores its views in the lastClicked fields.
 * setCurrentSelection first resets whatever those fields and currentOrangeBackGroundLayout point
 * at, then, unless the change is manual, paints the new row by finding its children through string
 * tags. findTrackNumberFromMPPosition maps a millisecond position to a list index using track
 * bounds shifted 500 ms earlier.
 */
package com.lanvedex.mediaplayer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.lanvedex.base.model.Track
import com.lanvedex.base.utils.TimeConstants
import com.lanvedex.base.views.FontTextView
import com.lanvedex.mediaplayer.R
import com.lanvedex.mediaplayer.databinding.ItemTrackBinding

class TracksAdapter(private val context: Context, private val trackList: ArrayList<Track>, private val listView: ListView) :BaseAdapter() {
    private var scrollPosition = 0
    var lastClickedView: View? = null
    var lastClickedImage: AppCompatImageView? = null
    var lastClickedName: FontTextView? = null
    var lastClickedTime: FontTextView? = null
    private var currentSelection = 0
    /**
     * Stays -1 until getView draws the selected row, so the visible-range check in
     * setCurrentSelection fails and no layout is reset.
     */
    private var currentPosition = -1
    /**
     * Rows are recycled, so this layout may already show another track; setCurrentSelection resets
     * it only while currentPosition is still between the first and last visible positions.
     */
    private var currentOrangeBackGroundLayout: RelativeLayout? = null
    init {
        if (scrollPosition > 0) {
            listView.setSelection(scrollPosition)
        }
    }

    /**
     * With manual true, only the old highlight is cleared and currentSelection is updated; the new
     * row is coloured when getView next draws that position.
     */
    fun setCurrentSelection(position: Int, manual: Boolean) {
        val firstPos= listView.firstVisiblePosition
        val lastPos = listView.lastVisiblePosition
        if (firstPos <=currentPosition && currentPosition <= lastPos) {
            currentOrangeBackGroundLayout?.setBackgroundResource(R.color.TrackItemBackground)
        }
        lastClickedView?.setBackgroundResource(R.color.TrackItemBackground)
        lastClickedName?.setTextColor(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.primary_text_color))
        lastClickedTime?.setTextColor(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.primary_text_color))
        lastClickedImage?.setColorFilter(ContextCompat.getColor(context,
                com.lanvedex.androidapp.R.color.ThemePrimary))

        if (!manual) {
            // For an on-screen position this is the row's visible child; otherwise it is a new row
            // from getView that is not attached to the list.
            val view: RelativeLayout = getViewByPosition(position, listView)
            view.getChildAt(0).setBackgroundResource(com.lanvedex.androidapp.R.color.ThemePrimary)
            lastClickedView = getViewByPosition(position, listView).getChildAt(0)
            // The row's first child must be a RelativeLayout; if not, childCount is 0 and nothing
            // is recoloured, though lastClickedView still points at that child.
            val layout = lastClickedView as? RelativeLayout
            val childCount = layout?.childCount?:0
            for (childIndex in 0 until childCount){
                val view = layout?.getChildAt(childIndex)
                val tag = view?.tag
                // These string tags are the ones getView assigns, so the two methods must use the
                // same values.
                if (tag == "name"){
                    lastClickedName  = view as? FontTextView
                    (view as? FontTextView)?.setTextColor(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.secondary_text_color))
                }
                if (tag == "time"){
                    lastClickedTime  = view as? FontTextView
                    (view as? FontTextView)?.setTextColor(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.secondary_text_color))
                }
                if (tag == "image"){
                    lastClickedImage  = view as? AppCompatImageView
                    (view as? AppCompatImageView)?.setColorFilter(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.primary_fill_color))
                }
            }
        }


        currentSelection = position
    }

    override fun getCount(): Int {
        return trackList.size
    }

    override fun getItem(position: Int): Any {
        return trackList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids come from trackNumber, so the true from hasStableIds only holds if track numbers are
        // unique.
        return trackList[position].trackNumber.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding : ItemTrackBinding
        val view : View
        if (convertView == null) {
            binding = ItemTrackBinding.inflate(LayoutInflater.from(context),parent, false)
            view = binding.root
            // The binding is stored on the row so that a recycled convertView returns it without
            // inflating again.
            view.setTag(R.id.item_track,binding)
        }else {
            view = convertView
            binding = view.getTag(R.id.item_track) as ItemTrackBinding
        }
        binding.trackName.tag = "name"
        binding.trackTime.tag = "time"
        binding.image.tag = "image"
        // Both branches set every colour because a recycled row may still carry the highlight of
        // the row it showed before.
        if (currentSelection == position) {
            binding.backgroundLayout.setBackgroundResource(com.lanvedex.androidapp.R.color.ThemePrimary)
            currentOrangeBackGroundLayout = binding.backgroundLayout
                currentPosition = position
            binding.trackName.setTextColor(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.secondary_text_color))
            binding.trackTime.setTextColor(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.secondary_text_color))
            binding. image.setColorFilter(ContextCompat.getColor(context,
                com.lanvedex.androidapp.R.color.primary_fill_color))
            lastClickedImage = binding.image
            lastClickedName = binding.trackName
            lastClickedTime = binding.trackTime

        } else {
            binding.trackName.setTextColor(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.primary_text_color))
            binding.trackTime.setTextColor(ContextCompat.getColor(context, com.lanvedex.androidapp.R.color.primary_text_color))
            binding.image.setColorFilter(ContextCompat.getColor(context,
                com.lanvedex.androidapp.R.color.ThemePrimary))

            binding.backgroundLayout.setBackgroundResource(R.color.TrackItemBackground)
        }
        val track = trackList[position]
        // A null name leaves the text null; an empty name falls back to track_x formatted with the
        // track number.
        binding.trackName.text = track.name?.ifEmpty { context.resources.getString(R.string.track_x, track.trackNumber) }
        // Shows the track's start position, not its duration.
        binding.trackTime.text = TimeConstants.millisecondsToHMS(track.position,true)
        return view
    }
    fun clear() {
        // Empties the list passed to the constructor, so the caller's list is emptied too.
        trackList.clear()
    }

    /**
     * Example: a track at 10000 ms lasting 5000 ms covers [9500, 14500), so 9600 returns its
     * index. Any position at or past the last track's adjusted end returns the last index;
     * positions before the first adjusted start or in gaps return -1. The parameter hides the
     * currentPosition field.
     */
    fun findTrackNumberFromMPPosition(currentPosition: Int): Int {
        for (i in trackList.indices) {
            val track: Track = trackList[i]
            if (currentPosition >= getAdjustedTrackPosition(track) && currentPosition < getAdjustedEndPosition(track)) {
                return i
            }
            if (i == trackList.size - 1) {
                if (currentPosition >= getAdjustedEndPosition(track)) {
                    return i
                }
            }
        }
        return -1
    }

    // Track boundaries are shifted 500 ms earlier.
    private fun getAdjustedEndPosition(track: Track): Int {
        return track.position + track.duration - 500
    }

    private fun getAdjustedTrackPosition(track: Track): Int {
        return track.position - 500
    }

    private fun getViewByPosition(pos: Int, listView: ListView): RelativeLayout {
        val firstListItemPosition = listView.firstVisiblePosition
        val lastListItemPosition = firstListItemPosition + listView.childCount - 1
        return if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // An off-screen position gets a freshly inflated row; if pos equals currentSelection,
            // this getView call also repoints the lastClicked fields and
            // currentOrangeBackGroundLayout.
            listView.adapter.getView(pos, null, listView)
        } else {
            // Children are indexed from the first visible row, e.g. pos 12 with first visible 10
            // is child 2.
            val childIndex = pos - firstListItemPosition
            listView.getChildAt(childIndex)
        } as RelativeLayout
    }


}
