/*
 * Wraps a book with mutable flags that start enabled and unchecked.
 */
package com.lanvedex.androidapp.model

import com.lanvedex.base.model.Book

class BookInBundle(val book: Book) {
    var isEnabled: Boolean = true
    var isChecked: Boolean = false
}
