/*
 * Keeps one SQLite table of books keyed by id, each row holding the book serialized by Gson and
 * read back through Book's JSON constructor. One lazily created instance, built on the application
 * context, serves every caller, and the database opens on the first read or write.
 */
package com.lanvedex.androidapp.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.model.Book;
import com.lanvedex.log.Logger;

import org.json.JSONObject;

/** The books kept on the device (as their JSON), for the car menus and the notes list. */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static DatabaseHandler instance;

    /**
     * Synchronized so two threads calling first at once still share one helper and one database.
     */
    public static synchronized DatabaseHandler getInstance() {
        if (instance == null) instance = new DatabaseHandler();
        return instance;
    }

    private DatabaseHandler() {
        super(ContextHolder.getApplication(), "books.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when books.db does not exist yet; id as INTEGER PRIMARY KEY allows one row per
        // book.
        db.execSQL("CREATE TABLE books (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addBook(Book book) {
        // Overwrites by default, so the stored JSON follows the latest Book passed in.
        addBook(book, true);
    }

    /** Stores the book; an already stored one is replaced only when overwrite is true. */
    public void addBook(Book book, boolean overwrite) {
        ContentValues values = new ContentValues();
        values.put("id", book.getId());
        values.put("json", new Gson().toJson(book));
        // The id picks the row: storing book 42 twice with overwrite true leaves one row holding
        // the second JSON, while overwrite false keeps the first.
        getWritableDatabase().insertWithOnConflict("books", null, values,
                overwrite ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The stored book, or null. */
    public Book getBook(int id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM books WHERE id = ?", new String[]{String.valueOf(id)})) {
            // A row whose JSON cannot be parsed is logged and returned as null, the same as a
            // missing row.
            return c.moveToFirst() ? new Book(new JSONObject(c.getString(0))) : null;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public boolean isBookInDB(int id) {
        // Checks existence only, so a row getBook cannot parse still counts as present; errors
        // here are not caught and reach the caller.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM books WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst();
        }
    }
}
