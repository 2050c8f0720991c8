/*
 * Shows audiobook playback progress either across the whole book or within the current track.
 * Positions arrive as MediaPlayerTime values and are ignored unless their book id matches the one
 * set with setBook. A book-wide position is mapped to a track by scanning the track list for the
 * range from the track's start to start plus duration that contains it. The bar's max and progress
 * then become that track's duration and the offset inside it. setSeekbarProgress records the
 * position, and moves the bar and notifies the listener only once a total duration for the same
 * book is known. Track-level display also needs a track list; without one the bar uses book-wide
 * values.
 */
package com.lanvedex.base.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lanvedex.base.model.MediaPlayerTime;
import com.lanvedex.base.model.Track;

import java.util.ArrayList;

public class CustomSeekBar extends AppCompatSeekBar {
    private int bookId;
    private ArrayList<Track> tracklist;
    /**
     * Starts at track level; the actual scaling also depends on a track list being set.
     */
    private boolean isTrackLevel = true;
    /**
     * Position within the whole book; -1 until a position has been received.
     */
    private int globalPosition = -1;
    /**
     * Offset of globalPosition inside the track that contains it.
     */
    private int localPosition = -1;
    private MediaPlayerTime globalPositionTime = null;
    private MediaPlayerTime localPositionTime = null;
    /**
     * 0 means the total is not yet known, and both convertBar methods do nothing while it stays 0.
     */
    private int totalDuration = 0;
    private int currentTrackNumber = -1;
    private MediaPlayerTime totalDurationTime = null;
    private MediaPlayerTime currentPositionTime = null;

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context) {
        super(context);
    }

    public enum SeekBarMode {
        Chapterlevel, Booklevel,
    }

    public void setTotalDuration(MediaPlayerTime mediaPlayerTime) {
        // Only a total for the bar's own book is stored. It is applied at once only if a position
        // for that book has already arrived; otherwise setSeekbarProgress applies it later.
        if (mediaPlayerTime == null || mediaPlayerTime.getBookId() != bookId) {
            return;
        }
        this.totalDurationTime = mediaPlayerTime;
        if (currentPositionTime != null && mediaPlayerTime.getBookId() == currentPositionTime.getBookId()) {
            setTotalDuration(mediaPlayerTime.getTime());
        }

    }

    public void setTotalDuration(int time) {
        this.totalDuration = time;
        // At track level with a track list, the max is set per track elsewhere, so the book total
        // is only recorded here.
        if (!isTrackLevel || this.tracklist == null) {
            setMax(time);
        }
    }

    /**
     * Rescales the current progress after a mode switch, keeping the absolute position. Example:
     * book progress 65000 inside a 20000-long track starting at 60000 gives max 20000 and progress
     * 5000.
     */
    public void convertBar(int time) {

        // Without a known total or a track list, the bar keeps its current scale.
        if (totalDuration == 0 || this.tracklist == null) {
            return;
        }

        if (isTrackLevel) {
            Track track = getTrackByPosition(time);
            // Returns the containing track's duration, or the whole-book total when no track
            // contains the time.
            double localTotalDuration = getLocalDurationByPosition(time);
            setMax((int) localTotalDuration);
            // When no track contains the time, the progress is left as is against the book-wide
            // max.
            int localTime = track != null ? getProgress() - track.getPosition() : getProgress();
            setProgress(localTime);

        } else {
            // If time falls in no track, the bar goes to the start.
            Track track = getTrackByPosition(time);
            int globalTime = 0;
            if (track != null) {
                // For example, progress 5000 in a track starting at 60000 gives 65000.
                globalTime = getProgress() + track.getPosition();
            }
            setMax(totalDuration);
            setProgress(globalTime);

        }

    }

    /**
     * Does the same rescaling as convertBar(int), but recomputes progress from the player's
     * position rather than from the bar's current progress.
     */
    public void convertBar(MediaPlayerTime mediaPlayerTime) {

        if (mediaPlayerTime == null ||
                bookId != mediaPlayerTime.getBookId() ||
                totalDuration == 0 ||
                this.tracklist == null
        ) {
            return;
        }

        if (isTrackLevel) {
            Track track = getTrackByPosition(mediaPlayerTime.getTime());
            double localTotalDuration = getLocalDurationByPosition(mediaPlayerTime.getTime());
            setMax((int) localTotalDuration);
            // For example, time 65000 in a track starting at 60000 gives local progress 5000.
            int localTime = track != null ? mediaPlayerTime.getTime() - track.getPosition() : getProgress();
            setProgress(localTime);

        } else {
            Track track = getTrackByPosition(mediaPlayerTime.getTime());
            int globalTime = 0;
            if (track != null) {
                // The player's time is already book-wide, so it is used directly. A time outside
                // every track sends the bar to 0.
                globalTime = mediaPlayerTime.getTime();
            }
            setMax(totalDuration);
            setProgress(globalTime);

        }

    }


    public void setTrackLevel(SeekBarMode seekBarMode) {
        // A null mode leaves the current mode in place. Switching only sets the flag; a convertBar
        // call is needed to rescale the bar.
        if (seekBarMode == null) return;
        setTrackLevel(seekBarMode == SeekBarMode.Chapterlevel);
    }

    public SeekBarMode getSeekBarMode() {
        return isTrackLevel ? SeekBarMode.Chapterlevel : SeekBarMode.Booklevel;
    }

    private void animateToPosition(int progress) {
        // Steps from the current progress to the target over 300 ms, setting the progress on each
        // animation frame.
        ValueAnimator va = ValueAnimator.ofInt(getProgress(), progress);
        int mDuration = 300; //in millis
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int progressValue = (Integer) animation.getAnimatedValue();
                setProgress(progressValue);
            }
        });
        va.start();
    }

    public int findTrackNumberFromMPPosition(int listenerPosition) {
        int trackNumber = -1;
        // Expects a non-null track list; callers in this class check for one first. Both range
        // ends are inclusive and the loop keeps overwriting the match, so a boundary shared by two
        // tracks gives the later one. For example, with track 0 covering 0 to 1000 and track 1
        // starting at 1000, position 1000 gives 1. The result is -1 when no track matches.
        for (int i = 0; i < this.tracklist.size(); i++) {
            Track track = this.tracklist.get(i);
            if (listenerPosition >= track.getPosition() && listenerPosition <= (track.getPosition() + track.getDuration())) {
                trackNumber = i;
            }
        }
        return trackNumber;
    }


    public void setSeekbarProgress(MediaPlayerTime mediaPlayerTime, boolean animate, SeekBarListener listener) {
        if (mediaPlayerTime == null || mediaPlayerTime.getBookId() != bookId) {
            return;
        }
        // The order matters: store the position, derive the global and local positions, refresh
        // the max, then move the bar. The bar moves only when the total exceeds the current time,
        // so a position at or past the end updates the stored values only. The listener must be
        // non-null whenever that branch runs.
        currentPositionTime = mediaPlayerTime;
        calculateSeekBarPosition(mediaPlayerTime);
        if (this.totalDurationTime != null &&
                this.totalDurationTime.getBookId() == mediaPlayerTime.getBookId()) {
            totalDuration = this.totalDurationTime.getTime();
            // Sets the max only at book level; setSeekbarPosition applies the per-track max.
            setTotalDuration(totalDuration);
            if (totalDuration > currentPositionTime.getTime()) {
                setSeekbarPosition(animate);
                listener.seekBarUpdated(mediaPlayerTime, totalDurationTime);
            }
        }

    }

    /**
     * Uses the globalPosition stored by calculateSeekBarPosition or setSeekbarProgress(int,
     * boolean). At track level, a position inside no track leaves the bar untouched.
     */
    public void setSeekbarPosition(boolean animate) {
        if (isTrackLevel && this.tracklist != null) {
            int trackNumber = findTrackNumberFromMPPosition(globalPosition);
            if (trackNumber > -1) {
                setCurrentTrackNumber(trackNumber);
                Track track = this.tracklist.get(trackNumber);
                localPosition = globalPosition - track.getPosition();
                if (getMax() != track.getDuration()) setMax(track.getDuration());

                if (animate) {
                    animateToPosition(localPosition);
                } else {
                    setProgress(localPosition);
                }
            }
        } else {
            if (animate) {
                animateToPosition(globalPosition);
            } else {
                setProgress(globalPosition);
            }
        }
    }

    /**
     * Updates the stored positions without moving the bar. If no track matches, the local position
     * and current track keep their previous values.
     */
    public void calculateSeekBarPosition(MediaPlayerTime mediaPlayerTime) {
        if (mediaPlayerTime == null) {
            return;
        }

        globalPosition = mediaPlayerTime.getTime();
        if (isTrackLevel && this.tracklist != null) {
            int trackNumber = findTrackNumberFromMPPosition(mediaPlayerTime.getTime());
            if (trackNumber > -1) {
                setCurrentTrackNumber(trackNumber);
                Track track = this.tracklist.get(trackNumber);
                localPosition = mediaPlayerTime.getTime() - track.getPosition();
            }
        }
    }

    /**
     * Does the same work as setSeekbarPosition, but takes the book-wide position directly instead
     * of reading the stored one.
     */
    public void setSeekbarProgress(int progress, boolean animate) {
        globalPosition = progress;
        if (isTrackLevel && this.tracklist != null) {
            int trackNumber = findTrackNumberFromMPPosition(progress);
            if (trackNumber > -1) {
                setCurrentTrackNumber(trackNumber);
                Track track = this.tracklist.get(trackNumber);
                localPosition = progress - track.getPosition();
                if (getMax() != track.getDuration()) setMax(track.getDuration());

                if (animate) {
                    animateToPosition(localPosition);
                } else {
                    setProgress(localPosition);
                }
            }
        } else {
            if (animate) {
                animateToPosition(progress);
            } else {
                setProgress(progress);
            }
        }
    }

    public Track getTrackByPosition(int mpPosition) {
        // Returns null when there is no track list or when no track contains the position.
        if (this.tracklist != null) {
            int trackNumber = findTrackNumberFromMPPosition(mpPosition);
            if (trackNumber > -1) {
                return this.tracklist.get(trackNumber);
            }
        }
        return null;
    }

    public int getLocalDurationByPosition(int mpPosition) {
        // Falls back to the whole-book duration at book level, without a track list, or when no
        // track contains the position.
        if (isTrackLevel && this.tracklist != null) {
            int trackNumber = findTrackNumberFromMPPosition(mpPosition);
            if (trackNumber > -1) {
                return this.tracklist.get(trackNumber).getDuration();
            }
        }
        return totalDuration;
    }

    public int getGlobalProgressBySeekValue(int seekBarValue) {
        // Turns a bar value back into a book position. At track level it adds the current track's
        // start, so 5000 in a track starting at 60000 gives 65000. It relies on currentTrackNumber
        // from earlier updates; an index of -1 or beyond the list returns the value unchanged.
        if (isTrackLevel && tracklist != null) {
            if (currentTrackNumber > -1 && currentTrackNumber < tracklist.size()) {
                Track track = this.tracklist.get(this.currentTrackNumber);
                return seekBarValue + track.getPosition();
            }

        }
        return seekBarValue;
    }


    public int getBookId() {
        return bookId;
    }

    public MediaPlayerTime getCurrentPositionTime() {
        return currentPositionTime;
    }

    public int getCurrentTrackNumber() {
        // Gives -1 whenever the bar is not showing a single track.
        return isTrackLevel && tracklist != null ? currentTrackNumber : -1;
    }

    public int getLocalPosition() {
        return isTrackLevel && tracklist != null ? localPosition : globalPosition;
    }

    public MediaPlayerTime getLocalPositionTime() {
        return isTrackLevel && tracklist != null ? localPositionTime : globalPositionTime;
    }

    public MediaPlayerTime getTotalDurationTime() {
        return totalDurationTime;
    }

    public boolean hasTrackList() {
        return this.tracklist != null;
    }

    public boolean isTrackLevelEnabled() {
        return isTrackLevel;
    }

    public void setBook(int bookId) {
        this.bookId = bookId;
    }

    public void setCurrentTrackNumber(int currentTrackNumber) {
        this.currentTrackNumber = currentTrackNumber;
    }

    public void setTrackLevel(boolean trackLevel) {
        this.isTrackLevel = trackLevel;
    }

    public void setTrackList(ArrayList<Track> trackList) {
        // Stored by reference. Passing null makes every method use book-wide values.
        this.tracklist = trackList;
    }

    /**
     * Called by setSeekbarProgress once the bar has been moved for a position with a known total.
     */
    public interface SeekBarListener {

        void seekBarUpdated(MediaPlayerTime currentTime, MediaPlayerTime totalDuration);
    }

}
