package com.lanvedex.androidapp.features.browse.recommendations

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvedex.androidapp.model.RecommendationStage

/** The step of the recommendations flow, shared by the flow's screens; steps go in RecommendationStage's order. */
class RecommendationsViewModel : ViewModel() {
    val stage = MutableLiveData(RecommendationStage.SELECT_CATEGORY)

    /** Moves on from [current] to the next step; after the last one the flow starts over. */
    fun proceedFrom(current: RecommendationStage) {
        val stages = RecommendationStage.entries
        stage.value = stages[(current.ordinal + 1) % stages.size]
    }
}
