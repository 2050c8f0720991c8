/*
 * Names which book lists a screen shows, with a heading string resource. SEARCH carries a term and
 * LISTS_WITH_BOOK a book id. A parcel holds the simple class name followed by that payload, and
 * CREATOR reads them back in the same order.
 */
package com.lanvedex.base.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.lanvedex.androidapp.R

/** Which book lists a screen shows; [title] is its heading. */
sealed class BookListsType(@StringRes val title: Int) : Parcelable {
    object MY_LIST : BookListsType(R.string.booklists_my_lists)
    object FAVOURITE : BookListsType(R.string.booklists_favourites)
    object CUSTOMER_LIST : BookListsType(R.string.booklists_customer_lists)
    class SEARCH(val term: String) : BookListsType(R.string.booklists_search)
    class LISTS_WITH_BOOK(val bookId: Int) : BookListsType(R.string.booklists_with_book)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For these nested objects and classes the simple name is the bare name, e.g. "SEARCH".
        // Renaming a subtype changes what is written.
        dest.writeString(javaClass.simpleName)
        when (this) {
            is SEARCH -> dest.writeString(term)
            is LISTS_WITH_BOOK -> dest.writeInt(bookId)
            else -> {}
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookListsType> {
            // An unknown or null name falls back to MY_LIST, which has no branch of its own and is
            // always read this way. A null term reads back as "".
            override fun createFromParcel(source: Parcel): BookListsType = when (source.readString()) {
                "FAVOURITE" -> FAVOURITE
                "CUSTOMER_LIST" -> CUSTOMER_LIST
                "SEARCH" -> SEARCH(source.readString() ?: "")
                "LISTS_WITH_BOOK" -> LISTS_WITH_BOOK(source.readInt())
                else -> MY_LIST
            }

            override fun newArray(size: Int) = arrayOfNulls<BookListsType>(size)
        }
    }
}
