/*
 * Lays out the sign-up page as a Scaffold with a top bar and body content, plus a preview that
 * wraps it in the app theme.
 */
package com.lanvedex.androidapp.features.iap

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme

@Composable
fun IapSignUpScreen() {
    Scaffold(
        topBar = { top_bar() },
        content = { page_content() }
    )    
}


/**
 * The preview wraps the screen in the theme because, at runtime, the fragment supplies it.
 */
@Preview(device = "spec:width=411dp,height=891dp")
@Composable
fun SignUpScreenPreview() {
    AudiobooksAppTheme {
        IapSignUpScreen()
    }
}
