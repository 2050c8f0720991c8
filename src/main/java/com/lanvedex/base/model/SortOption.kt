package com.lanvedex.base.model

/** A sort order the car start-up call offers (Gson). */
data class SortOption(val sortId: String? = null, val sortName: String? = null)
