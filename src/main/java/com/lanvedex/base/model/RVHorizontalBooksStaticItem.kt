/*
 * Lists the fixed items of a horizontal book list; REFER_A_FRIEND is the only one.
 */
package com.lanvedex.base.model

enum class RVHorizontalBooksStaticItem {
    REFER_A_FRIEND
}
