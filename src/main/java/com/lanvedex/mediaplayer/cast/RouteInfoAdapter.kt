/*
 * Shows a list of media routes in a RecyclerView, one row per entry of routeList, and passes a
 * tapped route to onCastItemClicked. onCreateViewHolder inflates a row binding, and
 * onBindViewHolder hands the position to the holder's bind. bind reads the route from the shared
 * routeList and sets the row's text heights, icon, name, selection highlight and connection-type
 * badge. The icon comes from the route's icon URI when it can be opened and decoded, otherwise
 * from RouteDrawableUtil.
 */
package com.lanvedex.mediaplayer.cast

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.log.Logger
import com.lanvedex.mediaplayer.R
import com.lanvedex.mediaplayer.databinding.ItemCastBinding
import java.io.FileNotFoundException

/**
 * Rows look up routes both by position and by indexOf, so the first entry of the list gets
 * different layout and click handling from the rest.
 */
internal class RouteInfoAdapter(private val routeList : List<MediaRouter.RouteInfo>,
                       private val onCastItemClicked: (routeInfo: MediaRouter.RouteInfo) -> Unit) :
        RecyclerView.Adapter<RouteInfoAdapter.RouteInfoViewHolder>() {

    inner class RouteInfoViewHolder(private val itemBinding : ItemCastBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(position: Int) {
            val routeInfo = routeList[position]
            val descLayoutParams = itemBinding.castItemDescTextView.layoutParams
            val nameLayoutParams = itemBinding.castItemNameTextView.layoutParams
            if (routeInfo.isDeviceSpeaker) {
                // The device speaker keeps its two-line layout only when it is the first entry;
                // anywhere else its description collapses to zero height and the name fills the
                // row.
                if (routeList.indexOf(routeInfo) != 0) {
                    // Show simple item name
                    descLayoutParams.height = 0
                    nameLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                } else {
                    descLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    nameLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
            } else {
                descLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                nameLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            // Assigning the params back makes the view lay itself out again with the changed
            // heights; changing the params object alone does not.
            itemBinding.castItemDescTextView.layoutParams = descLayoutParams
            itemBinding.castItemNameTextView.layoutParams = nameLayoutParams

            itemBinding.castItemImageView.setImageDrawable(getIconDrawable(routeInfo))
            // The device speaker shows the localized this_device string instead of its route name.
            itemBinding.castItemNameTextView.text = if (routeInfo.isDeviceSpeaker) itemBinding.root.context.getString(R.string.this_device) else routeInfo.name
            itemBinding.root.setOnClickListener {
                // A tap on the first entry shows no spinner; a tap on any other entry shows the
                // progress bar until the row is bound again.
                if (routeList.indexOf(routeInfo) != 0) {
                    itemBinding.progressBar.visibility = ProgressBar.VISIBLE
                }
                onCastItemClicked(routeInfo)
            }
            // Every bind hides the spinner, so a recycled view does not keep a progress bar left
            // over from an earlier tap.
            itemBinding.progressBar.visibility = ProgressBar.GONE
            // A selected route shows the highlight, the listening_on text and the now-playing icon
            // in place of its own description.
            if (routeInfo.isSelected) {
                itemBinding.background.visibility = LinearLayout.VISIBLE
                itemBinding.castItemDescTextView.text = itemBinding.root.context.getString(R.string.listening_on)
                itemBinding.castItemDescTextView.visibility = TextView.VISIBLE
                itemBinding.nowPlayingIcon.visibility = LinearLayout.VISIBLE
            } else {
                itemBinding.background.visibility = LinearLayout.GONE
                // The description line is shown only when the route's description is neither null
                // nor empty.
                if (!routeInfo.description.isNullOrEmpty()) {
                    itemBinding.castItemDescTextView.text = routeInfo.description
                    itemBinding.castItemDescTextView.visibility = TextView.VISIBLE
                } else
                    itemBinding.castItemDescTextView.visibility = TextView.GONE
                itemBinding.nowPlayingIcon.visibility = LinearLayout.GONE
            }
            // The speaker gets no badge, a Bluetooth route gets the Bluetooth outline and any
            // other route gets the cast outline; the icon is set as the view's background.
            if (routeInfo.isDeviceSpeaker) {
                itemBinding.connectionTypeIcon.visibility = LinearLayout.GONE
            } else if (routeInfo.isBluetooth) {
                itemBinding.connectionTypeIcon.background = ResourcesCompat.getDrawable(itemBinding.root.context.resources, R.drawable.ic_bluetooth_outline_black_stroke_16, null)
                itemBinding.connectionTypeIcon.visibility = LinearLayout.VISIBLE
            } else {
                itemBinding.connectionTypeIcon.background = ResourcesCompat.getDrawable(itemBinding.root.context.resources, R.drawable.ic_cast_outline_black_stroke_16, null)
                itemBinding.connectionTypeIcon.visibility = LinearLayout.VISIBLE
            }
        }

        /**
         * Opens the icon URI through the content resolver and closes the stream after decoding. A
         * null stream or an undecodable image falls back to the default icon, and so does a
         * missing file, which is also logged.
         */
        private fun getIconDrawable(routeInfo: MediaRouter.RouteInfo): Drawable {
            val iconUri = routeInfo.iconUri
            if (iconUri != null) {
                try {
                    val iconStream = itemBinding.root.context.contentResolver.openInputStream(iconUri)
                    val drawable = iconStream?.use { Drawable.createFromStream(it, null) }
                    if (drawable != null) {
                        return drawable
                    }
                } catch (e: FileNotFoundException) {
                    Logger.e(e)
                    // Falls through.
                }
            }
            return getDefaultIconDrawable(routeInfo)
        }


        private fun getDefaultIconDrawable(routeInfo: MediaRouter.RouteInfo): Drawable {
            return RouteDrawableUtil.getDefaultDrawableForRoute(itemBinding.root.context,
                    routeInfo)
        }

    }

    /**
     * attachToParent is false because RecyclerView attaches each row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteInfoViewHolder {
        return RouteInfoViewHolder(ItemCastBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RouteInfoViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return routeList.size
    }

}
