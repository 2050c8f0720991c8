package com.lanvedex.androidapp.model;

import com.lanvedex.base.model.Book;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One node of the car browse tree: a browsable category or a playable book.
 */
public class AutoMenuItem {

	public static final String TYPE_BROWSABLE = "BROWSABLE";
	public static final String TYPE_PLAYABLE  = "PLAYABLE";

	public String type;
	public String name;
	public String iconURL;
	/** Media id sent to the car: "BOOK_<id>" for a book, "CAT_<id>" for a category. */
	public String autoID;
	public int actualID;
	public Book book;
	public ArrayList<AutoMenuItem> subItemsList;
	JSONObject subCategoryJSON;

	/** Call after type is set: the media id depends on it. */
	public void setActualID(int id) {
		actualID = id;
		autoID = (TYPE_PLAYABLE.equals(type) ? AutoMenuProvider.BOOK : "CAT") + "_" + id;
	}

	public void setSubCategoryJSON(JSONObject json) {
		subCategoryJSON = json;
	}
}
