/*
 * Library name and type fields, each nullable, with a dismissable flag and listActive.
 */
package com.lanvedex.base.network.response

data class LibraryDetails(
    val libraryName: String?,
    val libraryType: String?,
    val libraryTypeId: String?,
    val dismissable: Boolean?,
    val listActive: Int?,
)
