/*
 * Lays out the sign-up offer from plain values the caller supplies. No state is kept here, and
 * both actions go out through the onTryItFreeClicked and onClose lambdas. shouldShowFreeTrial
 * switches the headline and the button text together, and freeTrialDays is used only when it is
 * true. isTablet only widens the column.
 */
package com.lanvedex.androidapp.features.iap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.theme.LocalColors
import com.lanvedex.androidapp.compose.theme.LocalDimensions
import com.lanvedex.androidapp.compose.theme.NunitoSansFontFamily

/** The sign-up offer: the free trial's days when the store offers one, the price, and the terms. */
@Composable
fun SubscriptionStepTwoScreen(
    termsAndPrivacy: String,
    onTryItFreeClicked: () -> Unit,
    onClose: () -> Unit,
    formattedPrice: String,
    shouldShowFreeTrial: Boolean,
    freeTrialDays: Int,
    isTablet: Boolean,
) {
    // The close button sits in the top-start corner, over the centered column.
    Box(modifier = Modifier.fillMaxSize()) {
        // Passes text5 instead of NavigationIcon's white default.
        Box(modifier = Modifier.align(Alignment.TopStart)) { NavigationIcon(LocalColors.current.text5, onClose) }
        // Caps the column at 500 dp on tablets and 400 dp otherwise, keeping it narrow on wide
        // screens.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .widthIn(max = if (isTablet) 500.dp else 400.dp)
                .padding(horizontal = LocalDimensions.current.paddingLarge),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With a 7-day trial the headline fills its placeholder with 7; without a trial it
            // shows the sign-up text.
            Text(
                text = if (shouldShowFreeTrial) stringResource(R.string.try_it_free_for_x_days, freeTrialDays) else stringResource(R.string.sign_up),
                fontSize = 24.sp,
                fontFamily = NunitoSansFontFamily,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                color = LocalColors.current.text5,
            )
            Spacer(modifier = Modifier.height(LocalDimensions.current.paddingRegular))
            // The price line reads the same with or without a trial.
            Text(
                text = stringResource(R.string.sign_up_tou_top_txt_3_no_trial, formattedPrice),
                fontFamily = NunitoSansFontFamily,
                textAlign = TextAlign.Center,
                color = LocalColors.current.text4,
            )
            Spacer(modifier = Modifier.height(LocalDimensions.current.paddingLarge))
            // The button calls onTryItFreeClicked in both cases; only its label changes.
            Button(
                onClick = onTryItFreeClicked,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary),
            ) {
                Text(
                    text = stringResource(if (shouldShowFreeTrial) R.string.start_free_trial else R.string.sign_up),
                    fontFamily = NunitoSansFontFamily,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                )
            }
            Spacer(modifier = Modifier.height(LocalDimensions.current.paddingRegular))
            // The terms text arrives ready-made from the caller and is shown small, at 11 sp.
            Text(text = termsAndPrivacy, fontSize = 11.sp, textAlign = TextAlign.Center, color = LocalColors.current.text4)
        }
    }
}
