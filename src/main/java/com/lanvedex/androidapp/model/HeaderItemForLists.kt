/*
 * Header row for a mixed list, which always reports list item type 0.
 */
package com.lanvedex.androidapp.model

import com.lanvedex.base.model.MixedListItem

data class HeaderItemForLists(val categoryTextTitle: String, val categoryText: String) : MixedListItem {
    override fun getListTypeItem(): Int {
        return 0
    }
}
