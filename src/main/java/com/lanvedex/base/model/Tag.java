package com.lanvedex.base.model;

/** A label shown under a book's details, on a background of its own colour. */
public class Tag {
    private String tag;
    private String background;
    private String action;

    public String getTag() {
        return tag;
    }

    public String getBackground() {
        return background;
    }

    public String getAction() {
        return action;
    }
}
