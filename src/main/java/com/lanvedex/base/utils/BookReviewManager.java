package com.lanvedex.base.utils;

import com.lanvedex.base.model.ReviewInfo;

import java.util.HashMap;

/** Keeps the member's ratings given in this session, by book id, so screens show them again. */
public class BookReviewManager {
    private static BookReviewManager instance;
    private final HashMap<Integer, ReviewInfo> reviewsInfo = new HashMap<>();

    public static synchronized BookReviewManager getInstance() {
        if (instance == null) instance = new BookReviewManager();
        return instance;
    }

    public HashMap<Integer, ReviewInfo> getReviewsInfo() {
        return reviewsInfo;
    }
}
