/*
 * Holds one book from the server, built key by key from a JSONObject, with nested follow and tag
 * lists read through Gson. A missing key leaves 0, false or null. Gson also carries the whole
 * object across a Parcel as one JSON string, so every non-transient field survives the round trip,
 * app-side ones included. Identity is the id alone. The saved flag prefers a locally stored
 * preference over the server's value. toBookListBookItem reshapes the book into a book list row.
 */
package com.lanvedex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.utils.BookHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A book as the server sends it. The field names are the JSON keys (Gson reads books too);
 * see the "Book JSON keys" section of the developers' contracts.
 */
public class Book implements Parcelable, MixedListItem {
    private int id;
    private String title;
    private String mainTitle;
    private String listTitle;
    private String articles;
    private String author;
    private String description;
    private String language;
    private String coverUrl;
    private String thumbnailUrl;
    private String iconBackgroundColor;
    private String publicationDateLong;
    private float rating;
    private float narratorRating;
    private int numRatings;
    private int numSaved;
    private int badgeId;
    private int familyId;
    private int durationInSeconds;
    private int sampleDurationInSeconds;
    private int bookmarkMilliseconds;
    private int bookProgressPercentage;
    private boolean isFree;
    private boolean isPurchased;
    private boolean isAbridged;
    private boolean isComingSoon;
    private boolean isSeries;
    private boolean isSaved;
    private boolean isCanGetWithCredit;
    private boolean isBookRestricted;
    private boolean isAlternateAbridgementAvailable;
    private boolean hasListened;
    private String seriesTitle;
    private String seriesLink;
    private int seriesId;
    private String seriesUniqueId;
    private String seriesPosition;
    private String seriesPositionType;
    private Book alternateAbridgement;
    private ArrayList<String> authorArray;
    private ArrayList<String> authorsLinksArray;
    private ArrayList<String> narratorArray;
    private ArrayList<String> narratorsLinksArray;
    private ArrayList<FollowItem> authorFollowItemArrayList;
    private ArrayList<FollowItem> narratorFollowItemArrayList;
    private ArrayList<Tag> tagsArrayList;
    /** Set on the app side only (never sent by the server). */
    private boolean convertedFromOldBookObject;
    /**
     * Only set through setAppNavigationSource, never read from JSON, yet it still travels through
     * a Parcel because Gson writes every field.
     */
    private String appNavigationSource;

    /** The "See All" placeholder: no book behind it. */
    public Book() {
    }

    /**
     * Each key is read with a default, so a key that is absent reads as 0, false or null rather
     * than throwing. optInt also converts a numeric string such as "42" to 42.
     */
    public Book(JSONObject json) {
        id = json.optInt("id");
        // text() gives null both for a missing key and for an explicit JSON null, so callers must
        // null-check every string field.
        title = text(json, "title");
        mainTitle = text(json, "mainTitle");
        listTitle = text(json, "listTitle");
        articles = text(json, "articles");
        author = text(json, "author");
        description = text(json, "description");
        language = text(json, "language");
        coverUrl = text(json, "coverUrl");
        thumbnailUrl = text(json, "thumbnailUrl");
        iconBackgroundColor = text(json, "iconBackgroundColor");
        publicationDateLong = text(json, "publicationDateLong");
        // optDouble falls back to 0 when the key is missing or not a number, and the double is
        // narrowed to float.
        rating = (float) json.optDouble("rating", 0);
        narratorRating = (float) json.optDouble("narratorRating", 0);
        numRatings = json.optInt("numRatings");
        numSaved = json.optInt("numSaved");
        badgeId = json.optInt("badgeId");
        familyId = json.optInt("familyId");
        durationInSeconds = json.optInt("durationInSeconds");
        sampleDurationInSeconds = json.optInt("sampleDurationInSeconds");
        bookmarkMilliseconds = json.optInt("bookmarkMilliseconds");
        bookProgressPercentage = json.optInt("bookProgressPercentage");
        isFree = json.optBoolean("isFree");
        isPurchased = json.optBoolean("isPurchased");
        isAbridged = json.optBoolean("isAbridged");
        isComingSoon = json.optBoolean("isComingSoon");
        isSeries = json.optBoolean("isSeries");
        isSaved = json.optBoolean("isSaved");
        isCanGetWithCredit = json.optBoolean("isCanGetWithCredit");
        isBookRestricted = json.optBoolean("isBookRestricted");
        isAlternateAbridgementAvailable = json.optBoolean("isAlternateAbridgementAvailable");
        hasListened = json.optBoolean("hasListened");
        seriesTitle = text(json, "seriesTitle");
        seriesLink = text(json, "seriesLink");
        seriesId = json.optInt("seriesId");
        seriesUniqueId = text(json, "seriesUniqueId");
        seriesPosition = text(json, "seriesPosition");
        seriesPositionType = text(json, "seriesPositionType");
        // The nested object becomes a full Book through this same constructor, so its own
        // alternateAbridgement is read too. The isAlternateAbridgementAvailable flag is read
        // separately, so the flag and this object can disagree.
        JSONObject alternate = json.optJSONObject("alternateAbridgement");
        if (alternate != null) alternateAbridgement = new Book(alternate);
        // These lists are null when the key is missing or not an array, but empty for [], so null
        // and empty mean different things here.
        authorArray = strings(json, "authorArray");
        authorsLinksArray = strings(json, "authorsLinksArray");
        narratorArray = strings(json, "narratorArray");
        narratorsLinksArray = strings(json, "narratorsLinksArray");
        // One Gson instance serves all three list reads below.
        Gson gson = new Gson();
        authorFollowItemArrayList = list(gson, json, "authorFollowItemArrayList", FollowItem.class);
        narratorFollowItemArrayList = list(gson, json, "narratorFollowItemArrayList", FollowItem.class);
        tagsArrayList = list(gson, json, "tagsArrayList", Tag.class);
    }

    /** isCached tells that the JSON came from the request cache; the book reads the same. */
    public Book(JSONObject json, boolean isCached) {
        this(json);
    }

    /**
     * optString turns a non-string value into its text form, e.g. the number 5 becomes "5".
     */
    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    private static ArrayList<String> strings(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) return null;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    /**
     * Each array element is turned back into JSON text by optString, then Gson maps its keys onto
     * the fields of type by name. An element object with unknown keys simply leaves those fields
     * unset.
     */
    private static <T> ArrayList<T> list(Gson gson, JSONObject json, String key, Class<T> type) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) return null;
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(gson.fromJson(array.optString(i), type));
        return list;
    }

    @Override
    public int getListTypeItem() {
        // 1 is the book code of a mixed list; Series returns 2 for its entries.
        return 1;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getMainTitle() { return mainTitle; }
    public String getListTitle() { return listTitle; }
    public String getArticles() { return articles; }
    public String getAuthor() { return author; }
    public String getDescription() { return description; }
    public String getLanguage() { return language; }
    public String getCoverUrl() { return coverUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getIconBackgroundColor() { return iconBackgroundColor; }
    public String getPublicationDateLong() { return publicationDateLong; }
    public float getRating() { return rating; }
    public float getNarratorRating() { return narratorRating; }
    public int getNumRatings() { return numRatings; }
    public int getNumSaved() { return numSaved; }
    public int getBadgeId() { return badgeId; }
    public int getFamilyId() { return familyId; }
    public int getDurationInSeconds() { return durationInSeconds; }
    /** The length in seconds, as durationInSeconds. */
    public int getDuration() { return durationInSeconds; }
    public int getSampleDurationInSeconds() { return sampleDurationInSeconds; }
    public int getBookmarkMilliseconds() { return bookmarkMilliseconds; }
    public int getBookProgressPercentage() { return bookProgressPercentage; }
    public boolean getIsFree() { return isFree; }
    public boolean getIsPurchased() { return isPurchased; }
    public boolean isAbridged() { return isAbridged; }
    public boolean getIsComingSoon() { return isComingSoon; }
    public boolean isSeries() { return isSeries; }
    public boolean isCanGetWithCredit() { return isCanGetWithCredit; }
    public boolean isBookRestricted() { return isBookRestricted; }
    public boolean isAlternateAbridgementAvailable() { return isAlternateAbridgementAvailable; }
    public boolean getHasListened() { return hasListened; }
    public boolean isConvertedFromOldBookObject() { return convertedFromOldBookObject; }
    public String getSeriesTitle() { return seriesTitle; }
    public String getSeriesLink() { return seriesLink; }
    public int getSeriesId() { return seriesId; }
    public String getSeriesUniqueId() { return seriesUniqueId; }
    public String getSeriesPosition() { return seriesPosition; }
    public String getSeriesPositionType() { return seriesPositionType; }
    public Book getAlternateAbridgement() { return alternateAbridgement; }
    public ArrayList<String> getAuthorArray() { return authorArray; }
    public ArrayList<String> getAuthorsLinksArray() { return authorsLinksArray; }
    public ArrayList<String> getNarratorArray() { return narratorArray; }
    public ArrayList<String> getNarratorsLinksArray() { return narratorsLinksArray; }
    public ArrayList<FollowItem> getAuthorFollowItemArrayList() { return authorFollowItemArrayList; }
    public ArrayList<FollowItem> getNarratorFollowItemArrayList() { return narratorFollowItemArrayList; }
    public ArrayList<Tag> getTagsArrayList() { return tagsArrayList; }
    public String getAppNavigationSource() { return appNavigationSource; }
    public void setAppNavigationSource(String source) { appNavigationSource = source; }

    /** Saved state: the last "isSaved_<id>" the app wrote (wishlist add/remove), else the server's. */
    public boolean isSaved() {
        // Without an application in ContextHolder the preference store is skipped and only the
        // server's flag counts.
        String saved = ContextHolder.application == null ? null
                : PreferencesManager.getInstance().getStringPreference("isSaved_" + id);
        // Any stored value other than "1" reads as not saved. For example, stored "0" gives false
        // even when the server sent isSaved true.
        return saved != null ? "1".equals(saved) : isSaved;
    }

    /**
     * Only the in-memory field changes. While an "isSaved_<id>" preference exists, isSaved() keeps
     * returning the preference's answer instead.
     */
    public void updateIsSaved(boolean saved) {
        isSaved = saved;
    }

    /**
     * A null coverUrl gives a row with no cover at all. A missing background colour falls back to
     * the fixed "#00000000" string. The duration text comes from BookHelper working on this whole
     * book.
     */
    public BookListBookItem toBookListBookItem() {
        return new BookListBookItem(id, title, author,
                coverUrl == null ? null : new BookCover(coverUrl, iconBackgroundColor == null ? "#00000000" : iconBackgroundColor),
                rating, durationInSeconds, BookHelper.getBookDurationTextForAdapter(this));
    }

    @Override
    public boolean equals(Object other) {
        // Two books with the same id are equal whatever else differs. All placeholder books made
        // with the empty constructor have id 0, so they are equal to each other.
        return other instanceof Book && ((Book) other).id == id;
    }

    @Override
    public int hashCode() {
        // Uses the id as the hash, matching equals, so books work as set and map keys by id.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, nested books and lists included, goes in as a single JSON string;
        // flags are not used.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            // Reads back the one string written by writeToParcel. Gson fills the fields directly
            // without running the JSON constructor.
            return new Gson().fromJson(in.readString(), Book.class);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
}
