/*
 * Builds a library model from a JSON object with two parts. "libraryDetails" supplies the name,
 * type, type id, dismissable flag and listActive. "libraryBooks" supplies totalBooks and a "books"
 * map keyed by book id. Books are visited in the order given by JsonUtils.getSortedIterator, and
 * each one is wrapped in a Book. A JSONException stops parsing and is logged, which leaves later
 * fields at their Java defaults and keeps any books already added.
 */
package com.lanvedex.base.model;

import com.lanvedex.base.utils.JsonUtils;
import com.lanvedex.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Library {

    ArrayList<Book> booksArray = new ArrayList<>();
    String libraryName, libraryType, libraryTypeId;
    boolean dismissable;
    int listActive, totalBooks;


    /**
     * Every key is required except totalBooks: getJSONObject, getString, getBoolean and getInt
     * throw when a key is missing, while optInt falls back to 0.
     */
    public Library(JSONObject libraryObject) {
        try {
            JSONObject libraryDetails = libraryObject.getJSONObject("libraryDetails");
            JSONObject libraryBooksObject = libraryObject.getJSONObject("libraryBooks");
            JSONObject books = libraryBooksObject.getJSONObject("books");

            libraryName = libraryDetails.getString("libraryName");
            libraryType = libraryDetails.getString("libraryType");
            libraryTypeId = libraryDetails.getString("libraryTypeId");

            dismissable = libraryDetails.getBoolean("dismissable");
            listActive = libraryDetails.getInt("listActive");
            totalBooks = libraryBooksObject.optInt("totalBooks", 0);

            // A raw Iterator is used, so each key is cast to String; the books map is keyed by
            // book id.
            Iterator itterator = JsonUtils.getSortedIterator(books.keys());
            while (itterator.hasNext()) {
                String bookId = (String) itterator.next();
                JSONObject bookObj = books.getJSONObject(bookId);

                Book book = new Book(bookObj);

                // ArrayList.contains compares entries with Book.equals, so whether two entries
                // count as duplicates depends entirely on how Book defines equality.
                if (!booksArray.contains(book)) {

                    booksArray.add(book);

                }

            }


        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes this library's
     * contents.
     */
    public ArrayList<Book> getBooksArray() {
        return booksArray;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getLibraryType() {
        return libraryType;
    }

    public String getLibraryTypeId() {
        return libraryTypeId;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public int getListActive() {
        return listActive;
    }

    /**
     * This is the count reported in the JSON, which is separate from booksArray.size().
     */
    public int getTotalBooks() {
        return totalBooks;
    }
}
