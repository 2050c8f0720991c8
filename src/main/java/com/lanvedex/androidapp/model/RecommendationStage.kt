/*
 * Recommendation stages, each mapped to a text literal.
 */
package com.lanvedex.androidapp.model

enum class RecommendationStage(private val literal: String) {
    SELECT_CATEGORY("category select"),
    STAGE_ONE("stage one"),
    STAGE_TWO("stage two"),
    CALCULATE("calculate"),
    COMPLETED("completed");

    companion object {
        /**
         * Exact, case-sensitive literal match that returns null for unknown text, e.g. find("stage
         * two") gives STAGE_TWO.
         */
        fun find(value: String): RecommendationStage? = RecommendationStage.entries.find { it.literal == value }
    }
}
