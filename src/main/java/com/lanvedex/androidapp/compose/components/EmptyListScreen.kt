/*
 * Renders the placeholder shown when a wishlist, library or current-listens list has no entries.
 * EmptyListScreen picks one of four private layouts from the list type and the isFreeAccount flag.
 * Free layouts end in UpgradeAccountButton, while paid ones offer a browse link that calls
 * onBrowseBooks. The two library layouts add a spotlight carousel only when spotlight content
 * exists. The other two load a bundled Lottie animation and draw nothing until loading ends. Each
 * layout places SpacerMiniPlayer as its last child.
 */
package com.lanvedex.androidapp.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.components.previews.EmptyListPreviewParameterProvider
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.compose.theme.Theme
import com.lanvedex.androidapp.features.spotlight.SpotlightViewer
import com.lanvedex.androidapp.model.EmptyListType
import com.lanvedex.base.model.SpotlightItem

/**
 * Chooses a layout by branching on type first and on isFreeAccount second. Wishlist and
 * CurrentListens share DefaultFreeEmptyList and DefaultEmptyList, and they pass type along so
 * those layouts can pick their own animation and text. Only the MyLibrary branch forwards
 * spotlightContent and the spotlight callbacks. Only the paid MyLibrary layout receives
 * audiobooksCount.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun EmptyListScreen(
    type: EmptyListType,
    isFreeAccount: Boolean,
    audiobooksCount: String,
    spotlightContent: List<SpotlightItem>,
    onBrowseBooks: () -> Unit = {},
    isTablet: Boolean,
    onAction: () -> Unit = {},
    onPrimaryButtonClicked: () -> Unit = {},
    onSpotlightItemClicked: (SpotlightItem) -> Unit = {},
    onSpotlightItemDisplayed: (SpotlightItem) -> Unit = {},
) {
    // For example, MyLibrary with isFreeAccount false reaches MyLibraryEmptyList, which shows the
    // count sentence. Wishlist with isFreeAccount true reaches DefaultFreeEmptyList with the
    // wishlist animation.
    when (type) {
        is EmptyListType.Wishlist -> {
            if (isFreeAccount) {
                DefaultFreeEmptyList(
                    onPrimaryButtonClicked = onPrimaryButtonClicked,
                    type = type,
                )
            } else {
                DefaultEmptyList(
                    onBrowseBooks = onBrowseBooks,
                    type = type,
                )
            }
        }

        is EmptyListType.MyLibrary -> {
            if (isFreeAccount) {
                MyLibraryFreeEmptyList(
                    spotlightContent = spotlightContent,
                    onPrimaryButtonClicked = onPrimaryButtonClicked,
                    onSpotlightItemClicked = onSpotlightItemClicked,
                    onSpotlightItemDisplayed = onSpotlightItemDisplayed,
                )
            } else {
                MyLibraryEmptyList(
                    audiobooksCount = audiobooksCount,
                    spotlightContent = spotlightContent,
                    onBrowseBooks = onBrowseBooks,
                    onSpotlightItemClicked = onSpotlightItemClicked,
                    onSpotlightItemDisplayed = onSpotlightItemDisplayed,
                )
            }
        }

        is EmptyListType.CurrentListens -> {
            if (isFreeAccount) {
                DefaultFreeEmptyList(
                    onPrimaryButtonClicked = onPrimaryButtonClicked,
                    type = type,
                )
            } else {
                DefaultEmptyList(
                    onBrowseBooks = onBrowseBooks,
                    type = type,
                )
            }
        }
    }
}

/**
 * Free-account library layout. A centred text block and the upgrade button come first. The
 * spotlight carousel follows if there is one, then the mini-player spacer.
 */
@Composable
private fun MyLibraryFreeEmptyList(
    spotlightContent: List<SpotlightItem>,
    onPrimaryButtonClicked: () -> Unit,
    onSpotlightItemClicked: (SpotlightItem) -> Unit,
    onSpotlightItemDisplayed: (SpotlightItem) -> Unit,
) {
    // The outer column scrolls, so the text block, the carousel and the spacer can together exceed
    // the screen height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier.padding(Theme.dimensions.paddingXLarge),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.libros_you_have_a_free_account),
                textAlign = TextAlign.Center,
                style = Theme.typography.heading4,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingRegular))
            // uppercase() converts the resolved string at display time with locale-invariant
            // rules, so the resource itself stays in normal case.
            Text(
                text = stringResource(R.string.become_a_member_to_start_listening).uppercase(),
                color = Theme.colors.primary,
                textAlign = TextAlign.Center,
                style = Theme.typography.heading4,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingRegular))
            Text(
                text = stringResource(R.string.libros_access_thousands_of_audiobooks),
                color = Theme.colors.text,
                textAlign = TextAlign.Center,
                style = Theme.typography.heading8,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingLarge))
            UpgradeAccountButton(onPrimaryButtonClicked)
        }
        // The spacer sits inside the check, so an empty spotlight list leaves neither a carousel
        // nor a gap. The preview passes an empty list, so it never shows this branch.
        if (spotlightContent.isNotEmpty()) {
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingRegular))
            SpotlightViewer(
                items = spotlightContent,
                shouldUpdateOnlyHeight = false,
                onItemDisplayed = onSpotlightItemDisplayed,
                onItemClicked = onSpotlightItemClicked,
            )
        }
        // Placed after the optional carousel, so it is always the last child whatever else is
        // shown.
        SpacerMiniPlayer()
    }
}

/**
 * Paid-account library layout. It shows a message and then a sentence whose first word is a
 * tappable browse link followed by the catalogue count. A spotlight carousel follows when content
 * is present.
 */
@Composable
private fun MyLibraryEmptyList(
    audiobooksCount: String,
    spotlightContent: List<SpotlightItem>,
    onBrowseBooks: () -> Unit,
    onSpotlightItemClicked: (SpotlightItem) -> Unit,
    onSpotlightItemDisplayed: (SpotlightItem) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier.padding(Theme.dimensions.paddingRegular),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.empty_library_message),
                color = Theme.colors.primary,
                textAlign = TextAlign.Center,
                style = Theme.typography.heading4,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingXLarge))
            Text(
                text = stringResource(R.string.start_browsing_for_first_listen),
                color = Theme.colors.text,
                textAlign = TextAlign.Center,
                style = Theme.typography.heading8,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingRegular))
            // Only the browse word lies between pushStringAnnotation and pop, so only it carries
            // the "click" annotation. The space and the count sentence are appended after pop and
            // carry no annotation.
            val annotatedString = buildAnnotatedString {
                pushStringAnnotation(tag = "click", annotation = "click")
                withStyle(
                    style = SpanStyle(
                        color = Theme.colors.primary,
                        textDecoration = TextDecoration.Underline,
                    ),
                ) {
                    append(stringResource(R.string.browse))
                }
                pop()
                append(" ")
                // audiobooksCount is passed as the format argument of the string resource. It is a
                // String, so the caller decides how the number is written, as in the preview's
                // "100".
                append(stringResource(R.string.paid_emptystate_browse_wishlist_text, audiobooksCount))
            }
            // onClick receives the character offset that was tapped. A zero-width query at that
            // offset returns only annotations that cover it, and onBrowseBooks runs only if one
            // exists. For example, if the browse string is six characters long, offsets 0 to 5
            // trigger it, while offset 6, the space, finds nothing and the tap is ignored.
            ClickableText(
                text = annotatedString,
                style = Theme.typography.heading8.copy(
                    textAlign = TextAlign.Center,
                ),
                onClick = { index ->
                    annotatedString
                        .getStringAnnotations(tag = "click", start = index, end = index)
                        .firstOrNull()
                        ?.run {
                            onBrowseBooks()
                        }
                },
            )
        }
        // The paid layout uses paddingLarge above the carousel, while the free layout uses
        // paddingRegular.
        if (spotlightContent.isNotEmpty()) {
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingLarge))
            SpotlightViewer(
                items = spotlightContent,
                shouldUpdateOnlyHeight = false,
                onItemDisplayed = onSpotlightItemDisplayed,
                onItemClicked = onSpotlightItemClicked,
            )
        }
        SpacerMiniPlayer()
    }
}

/**
 * Paid layout for Wishlist and CurrentListens. It shows a looping animation, two lines of text and
 * a browse link, and every choice of text and animation is keyed on whether type equals
 * CurrentListens.
 */
@Composable
private fun DefaultEmptyList(
    onBrowseBooks: () -> Unit,
    type: EmptyListType,
) {
    // remember has no key, so the animation chosen at this call site's first composition is kept.
    // Any type other than CurrentListens, which here means Wishlist, gets the wishlist animation.
    val lottieId = remember {
        if (type == EmptyListType.CurrentListens) {
            R.raw.library_animation_current_listens
        } else {
            R.raw.library_animation_wishlist
        }
    }
    // The composition loads asynchronously, and its value is null until loading finishes.
    // IterateForever makes progress loop without end. LottieAnimation receives progress inside a
    // lambda, so the value is read inside the animation rather than here.
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(lottieId))
    val progress by animateLottieCompositionAsState(
        composition = compositionResult.value,
        iterations = LottieConstants.IterateForever,
    )
    // Nothing is emitted while the animation is loading, not even the text. Once loading ends,
    // whether it succeeded or failed, isLoading turns false and the column is composed.
    if (!compositionResult.isLoading) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(Theme.dimensions.paddingXLarge),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            LottieAnimation(
                composition = compositionResult.value,
                progress = { progress },
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingRegular))
            // The same type check picks the strings: CurrentListens gets the listening messages,
            // and every other type gets the wishlist messages.
            Text(
                text = stringResource(
                    id = if (type == EmptyListType.CurrentListens) R.string.not_listening_to_any_books else R.string.emptystate_wishlist_textview_1,
                ),
                color = Theme.colors.text,
                textAlign = TextAlign.Center,
                style = Theme.typography.heading6,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingRegular))
            Text(
                text = stringResource(
                    id = if (type == EmptyListType.CurrentListens) R.string.we_have_thousands_of_audiobooks_for_you_to_choose_from else R.string.emptystate_wishlist_textview_2,
                ),
                color = Theme.colors.text,
                textAlign = TextAlign.Center,
                style = Theme.typography.heading8,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingRegular))
            // The click target is the whole bounds of this Text, unlike the annotation-based link
            // in MyLibraryEmptyList.
            Text(
                modifier = Modifier.clickable(onClick = onBrowseBooks),
                text = stringResource(R.string.browse_audiobooks),
                color = Theme.colors.primary,
                textDecoration = TextDecoration.Underline,
                style = Theme.typography.heading8,
            )
            SpacerMiniPlayer()
        }
    }
}

/**
 * Free layout for Wishlist and CurrentListens. It follows the same loading gate and animation
 * choice as DefaultEmptyList, but it places the animation between the free-account heading and the
 * membership text and ends with the upgrade button.
 */
@Composable
private fun DefaultFreeEmptyList(
    onPrimaryButtonClicked: () -> Unit,
    type: EmptyListType,
) {
    val lottieId = remember {
        if (type == EmptyListType.CurrentListens) {
            R.raw.library_animation_current_listens
        } else {
            R.raw.library_animation_wishlist
        }
    }
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(lottieId))
    val progress by animateLottieCompositionAsState(
        composition = compositionResult.value,
        iterations = LottieConstants.IterateForever,
    )
    // As in DefaultEmptyList, the heading, text and button appear only after the animation
    // finishes loading.
    if (!compositionResult.isLoading) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(Theme.dimensions.paddingXLarge),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.libros_you_have_a_free_account),
                textAlign = TextAlign.Center,
                style = Theme.typography.heading4,
            )
            // Height is fixed at 200 dp here, whereas DefaultEmptyList lets the animation take its
            // own size.
            LottieAnimation(
                composition = compositionResult.value,
                progress = { progress },
                modifier = Modifier.height(200.dp),
            )
            Text(
                text = stringResource(R.string.become_a_member_to_start_listening).uppercase(),
                color = Theme.colors.primary,
                textAlign = TextAlign.Center,
                style = Theme.typography.heading6,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingRegular))
            Text(
                text = stringResource(R.string.libros_access_thousands_of_audiobooks),
                color = Theme.colors.text,
                textAlign = TextAlign.Center,
                style = Theme.typography.heading8,
            )
            Spacer(modifier = Modifier.height(Theme.dimensions.paddingLarge))
            UpgradeAccountButton(onPrimaryButtonClicked)
            SpacerMiniPlayer()
        }
    }
}

/**
 * Full-width upgrade button used by both free layouts. A caller's modifier starts the chain. The
 * horizontal padding is applied before fillMaxWidth, so the button fills the width left after a
 * paddingXLarge inset on each side.
 */
@Composable
private fun UpgradeAccountButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .padding(horizontal = Theme.dimensions.paddingXLarge)
            .fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Theme.colors.primaryNew,
        ),
    ) {
        Text(text = stringResource(R.string.upgrade))
    }
}

/**
 * Renders EmptyListScreen for each pair the provider supplies, with first as the list type and
 * second as the free-account flag. The count is fixed at "100", tablet is false and spotlight
 * content is empty, so the carousel branches never render here.
 */
@Composable
private fun EmptyListScreenPreview(
    @PreviewParameter(EmptyListPreviewParameterProvider::class) previewParameter: Pair<EmptyListType, Boolean>,
) {
    AudiobooksAppTheme {
        EmptyListScreen(
            type = previewParameter.first,
            isFreeAccount = previewParameter.second,
            audiobooksCount = "100",
            isTablet = false,
            spotlightContent = listOf(),
        )
    }
}
