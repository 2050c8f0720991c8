/*
 * Bundles a nullable thumbnail URL, title and author into one value-equal record.
 */
package com.lanvedex.androidapp.features.player

data class MiniPlayerData(
    val thumbnailURL: String?,
    val title: String?,
    val author: String?)
