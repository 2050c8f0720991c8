package com.lanvedex.androidapp.features.browse.recommendations

import com.lanvedex.androidapp.model.RecommendationStage
import com.lanvedex.base.dialog.ImprovedStyleDialog

/** "Start over" answered: yes (the first button) goes back to choosing genres. */
class startOverResponseHandler(private val fragment: RecommendationsBrowseBooksFragment) : ImprovedStyleDialog.OnButtonClickListener {
    override fun onClick(button: CharSequence, which: Int, id: Int) {
        if (which == 0) fragment.viewModel.proceedFrom(RecommendationStage.COMPLETED)
    }
}

/** "Rate more books" answered: yes (the first button) goes back to rating books (stage two). */
class rateMoreResponseHandler(private val fragment: RecommendationsBrowseBooksFragment) : ImprovedStyleDialog.OnButtonClickListener {
    override fun onClick(button: CharSequence, which: Int, id: Int) {
        if (which == 0) fragment.viewModel.proceedFrom(RecommendationStage.STAGE_ONE)
    }
}
