package com.lanvedex.androidapp.compose.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.lanvedex.androidapp.app.R

/** Room at the end of a list so the mini player does not cover its last item. */
@Composable
fun SpacerMiniPlayer() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.mini_player_height)))
}
