/*
 * Holds the display data for one category row. The category's labels, flags, sort id and unique id
 * are set once in the constructor. The book collection, its mode and a total size are filled in
 * later through setCollectionData. The followable and carousel flags are stored as ints and read
 * back as booleans. No member uses the type parameter T. Until setCollectionData runs,
 * getCollection and getMode return null and getTotalSize returns 0.
 */
package com.lanvedex.base.repository.model;

import com.lanvedex.base.model.Book;

import java.util.ArrayList;

public class RVList<T> {
    private Mode mMode;
    private int mTotalSize;
    private ArrayList<Book> mCollection;
    private String mCategoryType;
    private String mCategoryName;
    private String mCategoryText;
    private int mCategoryIsFollowableInt;
    private String mCategoryAvgRating;
    private int mCarouselEnabledInt;
    private String mCategoryTextTitle;
    private String mSortId;
    private int mUniqueId;

    public enum Mode{
        BOOKLIST,
        SERIESLIST
    }


    public RVList (String categoryType, String categoryName, String categoryText, int categoryIsFollowable, String categoryAvgRating,int uniqueId, int carouselEnabled, String categoryTextTitle, String sortId ){
        mCategoryType = categoryType;
        mCategoryName = categoryName;
        mCategoryText = categoryText;
        mCategoryIsFollowableInt = categoryIsFollowable;
        mCategoryAvgRating = categoryAvgRating;
        mUniqueId = uniqueId;
        mCarouselEnabledInt = carouselEnabled;
        mCategoryTextTitle = categoryTextTitle;
        mSortId = sortId;
    }

    public boolean getCarouselEnabled() {
        // Only 1 means enabled. The value -1 gives the same false result as any other value other
        // than 1.
        if(mCarouselEnabledInt == -1){
            return false;
        }
        return mCarouselEnabledInt == 1 ? true : false;
    }

    public String getCategoryAvgRating() {
        return mCategoryAvgRating;
    }

    public boolean getCategoryIsFollowable() {
        // Only the value 1 counts as followable; 0, -1 and any other value give false.
        return mCategoryIsFollowableInt == 1 ? true : false;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getCategoryText() {
        return mCategoryText;
    }

    public String getCategoryTextTitle() { return mCategoryTextTitle; }

    public String getCategoryType() {
        return mCategoryType;
    }

    public ArrayList<Book> getCollection() {
        return mCollection;
    }

    public Mode getMode() {
        return mMode;
    }

    public String getSortId() {return mSortId; }

    public int getTotalSize() {
        return mTotalSize;
    }

    public int getUniqueId() { return mUniqueId; }

    /**
     * The first parameter is the mode, whatever its name. totalSize is stored separately and need
     * not equal the collection's size. The list is kept by reference, not copied.
     */
    public void setCollectionData(Mode seriesList, int totalSize, ArrayList<Book> collection){
        mMode = seriesList;
        mTotalSize = totalSize;
        mCollection = collection;
    }
}
