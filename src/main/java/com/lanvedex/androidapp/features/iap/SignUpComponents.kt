/*
 * Small shared Compose pieces for the plan and sign-up screens: the app bar and its title, a text
 * close button, a plan button label and a centered sign-up prompt. Each one uses the NunitoSans
 * font, with text colors either fixed at white or taken from LocalColors.
 */
package com.lanvedex.androidapp.features.iap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.theme.LocalColors
import com.lanvedex.androidapp.compose.theme.LocalDimensions
import com.lanvedex.androidapp.compose.theme.NunitoSansFontFamily

/**
 * Bold, 18 sp and white, used as the title of top_bar.
 */
@Composable
fun AppBarTitle() {
    Text(
        text = stringResource(R.string.choose_your_plan),
        fontSize = 18.sp,
        fontFamily = NunitoSansFontFamily,
        fontWeight = FontWeight.Bold,
        color = Color.White,
    )
}

/**
 * A text button labelled close; the label is white unless the caller passes a color, as
 * SubscriptionStepTwoScreen does.
 */
@Composable
fun NavigationIcon(color: Color = Color.White, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = stringResource(R.string.close), color = color, fontFamily = NunitoSansFontFamily)
    }
}

/**
 * planName fills the placeholder in the choose-plan string.
 */
@Composable
fun PlanButtonLabel(planName: String) {
    Text(
        text = stringResource(R.string.choose_x_plan, planName),
        fontFamily = NunitoSansFontFamily,
        fontWeight = FontWeight.Bold,
        color = Color.White,
    )
}

/**
 * CenterAlignedTopAppBar is experimental in Material 3, hence the opt-in; the bar takes the
 * theme's secondary color.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun top_bar() {
    CenterAlignedTopAppBar(
        title = { AppBarTitle() },
        colors = TopAppBarDefaults.topAppBarColors(MaterialTheme.colorScheme.secondary),
    )
}

/**
 * The 64 dp top padding keeps the centered prompt below a Material 3 top app bar, whose height is
 * 64 dp.
 */
@Composable
fun page_content() {
    Column(
        modifier = Modifier.fillMaxSize().padding(top = 64.dp, start = LocalDimensions.current.paddingLarge, end = LocalDimensions.current.paddingLarge),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = stringResource(R.string.sign_up_to_listen), color = LocalColors.current.text4, fontFamily = NunitoSansFontFamily)
    }
}
