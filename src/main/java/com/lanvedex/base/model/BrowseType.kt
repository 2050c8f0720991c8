/*
 * Kinds of browse screen; STANDARD is the only one defined.
 */
package com.lanvedex.base.model

enum class BrowseType {
    STANDARD
}
