/*
 * Pairs a genre's numeric id with its name.
 */
package com.lanvedex.base.model

data class Genre(val id: Int, val name: String)
