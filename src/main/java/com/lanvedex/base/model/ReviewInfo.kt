package com.lanvedex.base.model

/** The member's own ratings and review state for one book. */
data class ReviewInfo(
    var bookRating: Int?,
    var narratorRating: Int? = null,
    var hasReviewed: Boolean? = null,
)
