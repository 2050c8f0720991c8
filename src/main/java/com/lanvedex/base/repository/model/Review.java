/*
 * Holds one review as Gson fills it from the server's JSON. The class has no setters, so its
 * fields are set only by deserialization, and a key the JSON lacks leaves its field null or 0. Ids
 * are kept as strings, and the getters return the stored values unchanged.
 */
package com.lanvedex.base.repository.model;

/** One member review of a book (Gson: the field names are the JSON keys). */
public class Review {
    private String reviewId;
    private String customerId;
    private String bookId;
    private String title;
    private String review;
    private float rating;
    /**
     * Read as a number, not a boolean; callers test its value themselves.
     */
    private int hasVoted;
    private int numVotes;
    private String name;
    private String memberProfileImage;
    private String bookTitle;
    private String authors;
    private String imageURL;
    /** "1" when the member wrote it anonymously. */
    private String isAnonymous;
    private String profileVisibilityLevel;

    public String getReviewId() { return reviewId; }
    public String getCustomerId() { return customerId; }
    public String getBookId() { return bookId; }
    public String getTitle() { return title; }
    public String getReview() { return review; }
    public float getRating() { return rating; }
    public int getHasVoted() { return hasVoted; }
    public int getNumVotes() { return numVotes; }
    public String getName() { return name; }
    public String getMemberProfileImage() { return memberProfileImage; }
    public String getBookTitle() { return bookTitle; }
    public String getAuthors() { return authors; }
    public String getImageURL() { return imageURL; }
    /**
     * Returns the raw string, so callers compare it with "1" rather than reading a boolean.
     */
    public String isAnonymous() { return isAnonymous; }
    public String getProfileVisibilityLevel() { return profileVisibilityLevel; }
}
