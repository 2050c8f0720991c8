package com.lanvedex.base.model;

/** One track (chapter) of a book's audio; times in milliseconds (Gson: fields are the JSON keys). */
public class Track {
    private int trackNumber;
    private String name;
    private int position;
    private int duration;

    public int getTrackNumber() {
        return trackNumber;
    }

    public String getName() {
        return name;
    }

    /** Where the track starts within the book. */
    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }
}
