package com.lanvedex.androidapp.model

import com.lanvedex.base.model.BrowseType

/** What a genres screen opens on: a genre id, and optionally its name and link. */
data class GenresUIModel(val browseType: BrowseType, val genreId: String?, val genreName: String?, val link: String?)
