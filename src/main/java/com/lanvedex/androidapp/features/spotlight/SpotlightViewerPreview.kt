/*
 * Design-time preview that renders SpotlightViewer with a single SpotlightItem whose fields are
 * all null except one empty string, plus no-op callbacks.
 */
package com.lanvedex.androidapp.features.spotlight

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.lanvedex.base.model.SpotlightItem

@Preview
@Composable()
fun SpotlightViewerPreview() {
    SpotlightViewer(listOf(SpotlightItem(null, null, null, null, null, null, null, null, "", null, null, null, null, null, null, null)), false, 0,
        { _ -> }, { _ -> })
}
