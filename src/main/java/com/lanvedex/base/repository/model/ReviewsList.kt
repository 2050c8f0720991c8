/*
 * Holds a total review count, a growable review list and per-star rating counts that only
 * setRatings can change.
 */
package com.lanvedex.base.repository.model

class ReviewsList(
    val totalReviews: Int,
    var reviews: ArrayList<Review>?
) {
    var numOf1StarRatings: Int = 0
        private set
    var numOf2StarRatings: Int = 0
        private set
    var numOf3StarRatings: Int = 0
        private set
    var numOf4StarRatings: Int = 0
        private set
    var numOf5StarRatings: Int = 0
        private set

    /**
     * Appends the new reviews to the current list in place, or adopts the given list when there is
     * none yet; a null argument changes nothing.
     */
    fun updateWithExistingReviews(list: ArrayList<Review>?) {
        list?.let { newReviews ->
            this.reviews?.addAll(newReviews) ?: run { this.reviews = newReviews }
        }
    }

    fun setRatings(
        numOf1StarRatings: Int,
        numOf2StarRatings: Int,
        numOf3StarRatings: Int,
        numOf4StarRatings: Int,
        numOf5StarRatings: Int
    ) {
        this.numOf1StarRatings = numOf1StarRatings
        this.numOf2StarRatings = numOf2StarRatings
        this.numOf3StarRatings = numOf3StarRatings
        this.numOf4StarRatings = numOf4StarRatings
        this.numOf5StarRatings = numOf5StarRatings
    }
}
