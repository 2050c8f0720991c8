/*
 * Renders the first step of a subscription flow as a Compose screen with two plan cards and a
 * terms-of-use link below them. Each card shows a price line, a short list of details and a
 * sign-up button. All prices and the terms URL come in as plain strings, and taps go out only
 * through the supplied callbacks, so the only state held here is the scroll position.
 * SubscriptionStepOneScreen stacks two PlanBlock cards, and isPlusPlan picks each card's border,
 * badge and detail rows. TermsOfUseBlock opens the URL in a browser when its underlined text is
 * tapped.
 */
package com.lanvedex.androidapp.features.iap

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.compose.theme.LocalColors
import com.lanvedex.androidapp.compose.theme.LocalDimensions
import com.lanvedex.androidapp.compose.theme.NunitoFontFamily
import com.lanvedex.androidapp.compose.theme.NunitoSansFontFamily
import com.lanvedex.androidapp.utils.openInBrowser

/**
 * Each price is prefixed with currencyCode and a space before going into the string resource, so
 * currencyCode "USD" and clubPrice "4.99" give "USD 4.99". Neither value is checked or formatted,
 * so an empty code leaves a leading space.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionStepOneScreen(
    clubPrice: String,
    plusPrice: String,
    currencyCode: String,
    termsOfUseUrl: String,
    onClubClick: () -> Unit,
    onPlusClick: () -> Unit,
    onBackPressed: () -> Unit
) {
    // The Scaffold's paddingValues are applied before fillMaxSize and the scroll modifier, which
    // keeps the scrolling content below the 56dp top bar instead of under it.
    Scaffold(topBar = {
        CenterAlignedTopAppBar(
            title = { AppBarTitle() },
            modifier = Modifier.height(56.dp),
            navigationIcon = { NavigationIcon { onBackPressed() } },
            colors = TopAppBarDefaults.topAppBarColors(MaterialTheme.colorScheme.secondary)
        )
    }) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(LocalDimensions.current.paddingRegular))
            // The Club card uses the default isPlusPlan = false, so it gets the thicker
            // secondary-colour border and the "most popular" tab. Both cards share the same price
            // template resource and differ only in the price string.
            PlanBlock(
                stringResource(R.string.club),
                stringResource(R.string.sign_up_tou_top_txt_3_no_trial, "$currencyCode $clubPrice"),
                onSignUp = onClubClick)
            // This 24dp gap also leaves room for the Plus card's "recommended" badge, which is
            // pushed 14dp above that card's top edge.
            Spacer(modifier = Modifier.height(24.dp))
            // isPlusPlan = true switches this card to the thin border, the floating "recommended"
            // badge and the two Plus detail rows.
            PlanBlock(
                stringResource(R.string.plus),
                stringResource(R.string.sign_up_tou_top_txt_3_no_trial, "$currencyCode $plusPrice"),
                isPlusPlan = true,
                onSignUp = onPlusClick
            )
            Spacer(modifier = Modifier.height(LocalDimensions.current.paddingSmall))
            TermsOfUseBlock(termsOfUseUrl)
        }
    }
}

/**
 * The outer Box aligns children TopCenter so the badge drawn after the Surface sits centred on the
 * card's top edge. widthIn caps the card at 500dp on wide screens, while min = 0dp lets it shrink
 * freely.
 */
@Composable
private fun PlanBlock(
    planName: String,
    price: String,
    isPlusPlan: Boolean = false,
    onSignUp: () -> Unit
) {
    Box(
        contentAlignment = Alignment.TopCenter,
        modifier = Modifier.widthIn(min = 0.dp, max = 500.dp)
    ) {
        // The Surface has only horizontal padding, so its top edge lines up with the Box's top at
        // y = 0, which the badge offset below relies on.
        Surface(
            modifier = Modifier.padding(horizontal = LocalDimensions.current.paddingLarge),
            shape = RoundedCornerShape(28.dp),
            color = LocalColors.current.surface6,
            border = if (isPlusPlan) {
                BorderStroke(1.dp, LocalColors.current.surface7)
            } else {
                BorderStroke(2.dp, MaterialTheme.colorScheme.secondary)
            }
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only the non-Plus card shows this tab. It has square top corners and rounded
                // bottom corners, so it appears to hang from the card's top edge inside the
                // rounded border.
                if (isPlusPlan.not()) {
                    Surface(
                        Modifier.size(width = 174.dp, height = 24.dp),
                        color = MaterialTheme.colorScheme.secondary,
                        shape = RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomEnd = 8.dp,
                            bottomStart = 8.dp,
                        )
                    ) {
                        Box(modifier = Modifier.fillMaxSize()) {
                            Text(
                                text = stringResource(R.string.most_popular).uppercase(),
                                fontSize = 12.sp,
                                fontFamily = NunitoSansFontFamily,
                                fontWeight = FontWeight.ExtraBold,
                                color = Color.White,
                                modifier = Modifier
                                    .align(Alignment.Center)
                            )
                        }
                    }
                }
                // The Plus card has no tab, so it gets the larger paddingLarge gap to push its
                // title down. The Club card's tab already takes up 24dp, so that card gets
                // paddingRegular.
                Spacer(
                    Modifier.height(
                        if (isPlusPlan) LocalDimensions.current.paddingLarge
                        else LocalDimensions.current.paddingRegular
                    )
                )
                // The plan name is inserted into the x_plan template and the whole result is
                // uppercased, so the case of the resource strings does not matter here.
                Text(
                    text = stringResource(R.string.x_plan, planName).uppercase(),
                    fontSize = 16.sp,
                    fontFamily = NunitoSansFontFamily,
                    fontWeight = FontWeight.Black,
                    color = LocalColors.current.text5
                )
                // The full price line is uppercased, including the currency code and any text from
                // the template. For example, "usd 4.99/month" would show as "USD 4.99/MONTH".
                Text(
                    text = price.uppercase(),
                    fontSize = 16.sp,
                    fontFamily = NunitoSansFontFamily,
                    fontWeight = FontWeight.Black,
                    color = MaterialTheme.colorScheme.secondary
                )
                Spacer(modifier = Modifier.height(LocalDimensions.current.paddingSmall))
                // The Divider is sized to a short 36×3dp bar and clipped with a 100-percent corner
                // shape, which turns it into a pill.
                Divider(
                    modifier = Modifier
                        .size(36.dp, 3.dp)
                        .clip(RoundedCornerShape(100)),
                    color = LocalColors.current.surface5
                )
                Spacer(modifier = Modifier.height(LocalDimensions.current.paddingSmall))
                // The Plus card lists two rows, and the second one uses the add icon instead of a
                // check. The Club card lists three rows, all with check icons.
                if (isPlusPlan) {
                    DetailItem(stringResource(R.string.plus_plan_detail_1))
                    Spacer(modifier = Modifier.height(LocalDimensions.current.paddingRegular))
                    DetailItem(stringResource(R.string.plus_plan_detail_2), useAddIcon = true)
                } else {
                    DetailItem(stringResource(R.string.club_plan_detail_1))
                    Spacer(modifier = Modifier.height(LocalDimensions.current.paddingRegular))
                    DetailItem(stringResource(R.string.club_plan_detail_2))
                    Spacer(modifier = Modifier.height(LocalDimensions.current.paddingRegular))
                    DetailItem(stringResource(R.string.club_plan_detail_3))
                }
                Spacer(modifier = Modifier.height(LocalDimensions.current.paddingRegular))
                // Padding is applied before fillMaxWidth, so the button fills the card's width
                // minus paddingXLarge on each side rather than running edge to edge.
                Button(
                    onClick = onSignUp,
                    modifier = Modifier
                        .padding(
                            horizontal = LocalDimensions.current.paddingXLarge,
                            vertical = 0.dp
                        )
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.secondary,
                    )
                ) {
                    PlanButtonLabel(planName)
                }
                Spacer(modifier = Modifier.height(LocalDimensions.current.paddingRegular))
            }
        }
        // The badge is declared after the card Surface, so it draws on top of it. Its offset of
        // −14dp is half its 28dp height, which centres it on the card's top border. Offset does
        // not change layout size, so the upper half extends outside the Box and needs the spacing
        // above.
        if (isPlusPlan) {
            Surface(
                modifier = Modifier
                    .height(28.dp)
                    .offset(y = (-14).dp),
                shape = RoundedCornerShape(10.dp),
                color = LocalColors.current.surface7
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    Text(
                        text = stringResource(R.string.recommended),
                        fontSize = 12.sp,
                        fontFamily = NunitoSansFontFamily,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }
}

/**
 * The row is inset by paddingLarge on each side. Long text wraps within the remaining width, and
 * the icon stays vertically centred against the text block.
 */
@Composable
fun DetailItem(text: String, useAddIcon: Boolean = false) {
    Row(
        modifier = Modifier
            .padding(horizontal = LocalDimensions.current.paddingLarge, vertical = 0.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Setting contentDescription to null marks the icon as decorative, so accessibility
        // services read only the text. The icon has a fixed 16dp width, which keeps the text
        // aligned across rows whichever icon is used.
        Icon(
            painter = painterResource(if (useAddIcon) R.drawable.ic_add else R.drawable.ic_check),
            modifier = Modifier.width(16.dp),
            contentDescription = null,
            tint = LocalColors.current.surface4,
        )
        Spacer(modifier = Modifier.width(LocalDimensions.current.paddingRegular))
        Text(
            text = text,
            color = LocalColors.current.text4,
            fontSize = 14.sp,
            fontFamily = NunitoSansFontFamily,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp
        )
    }
}

/**
 * The Context is read here during composition because the clickable lambda is not composable and
 * cannot read LocalContext itself.
 */
@Composable
private fun TermsOfUseBlock(termsOfUseUrl: String) {
    val context = LocalContext.current
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The trailing space separates this plain text from the tappable link in the next Text,
        // since the Row adds no gap between them.
        Text(
            text = stringResource(R.string.view_the_full_audiolibros_com) + " ",
            color = LocalColors.current.text4,
            fontSize = 11.sp,
            fontFamily = NunitoFontFamily,
        )
        // Only this second Text is clickable. Each tap parses termsOfUseUrl again and passes it to
        // openInBrowser.
        Text(
            text = stringResource(R.string.sign_up_tou_bottom_txt_4),
            modifier = Modifier
                .clickable { context.openInBrowser(Uri.parse(termsOfUseUrl)) },
            color = LocalColors.current.text5,
            fontSize = 11.sp,
            fontFamily = NunitoSansFontFamily,
            fontWeight = FontWeight.Bold,
            textDecoration = TextDecoration.Underline,
        )
    }
}

@Preview
@Composable
fun SubscriptionStepOneScreenPreview() {
    AudiobooksAppTheme {
    }
}
