/*
 * Sort orders for book lists, parcelled by constant name and restored with valueOf. Both sides
 * must agree on names: an unknown name or a null string throws while reading.
 */
package com.lanvedex.base.model

import android.os.Parcel
import android.os.Parcelable

enum class BookListsSort : Parcelable {
    POPULARITY,
    NEWEST;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookListsSort> {
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<BookListsSort>(size)
        }
    }
}
