/*
 * Parses a JSON payload into a category's name, text and type and a list of books, and can merge
 * further payloads into the same list. The JSON constructor starts with an empty list and hands
 * the payload to addToBookList. That method reads the "data" object and sets the three category
 * strings. It then turns each entry of the "books" object into a Book, in the key order given by
 * JsonUtils.getSortedIterator. After a merge, duplicate books are removed and first-seen order is
 * kept.
 */
package com.lanvedex.base.repository.model;

import com.lanvedex.base.model.Book;
import com.lanvedex.base.utils.JsonUtils;
import com.lanvedex.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBooklist {
    private ArrayList<Book> bookList = new ArrayList<>();
    private String categoryName;
    private String categoryText;
    private String categoryType;

    public CategoryBooklist(ArrayList<Book> bookList, String categoryName, String categoryText, String categoryType) {
        // The caller's list is stored by reference, so later merges add to and reorder that same
        // list.
        this.bookList = bookList;
        this.categoryName = categoryName;
        this.categoryText = categoryText;
        this.categoryType = categoryType;
    }

    public CategoryBooklist(JSONObject jsonObject) {
        bookList = new ArrayList<>();
        addToBookList(jsonObject);
    }

    public void addToBookList(JSONObject jsonObject) {
        try {

            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject booklist = data.optJSONObject("books");
            // The category strings are overwritten on every merge, so the last payload wins. A
            // missing key becomes the literal text "null", not a Java null.
            categoryName = data.optString("categoryName", "null");
            categoryText = data.optString("categoryText", "null");
            categoryType = data.optString("categoryType", "null");

            if (booklist == null) {
                // With no "books" object nothing is added, so the duplicate pass below is skipped.
                return;
            }
            for (Iterator it = JsonUtils.getSortedIterator(booklist.keys()); it.hasNext(); ) {
                String key = (String) it.next();
                try {
                    JSONObject bookJson = booklist.getJSONObject(key);
                    Book book = new Book(bookJson);
                    bookList.add(book);
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped, so the remaining books still load.
                    Logger.e(e);
                }
            }
        } catch (JSONException e) {
            // A missing or non-object "data" ends up here. The list and category strings are left
            // unchanged.
            Logger.e(e);
        }
        // LinkedHashSet drops duplicates as judged by Book's equals and hashCode, keeping the
        // first occurrence; for example [A, B, A] becomes [A, B]. The list is refilled in place,
        // so existing references to it see the result.
        LinkedHashSet<Book> uniqueBook = new LinkedHashSet(bookList);
        bookList.clear();
        bookList.addAll(uniqueBook);
    }

    public ArrayList<Book> getBookList() {
        return bookList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public String getCategoryType() {
        return categoryType;
    }
}
