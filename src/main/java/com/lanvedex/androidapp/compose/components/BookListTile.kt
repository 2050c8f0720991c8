/*
 * Draws one book list as a card of fixed height. On the left is a square collage of up to four
 * cover images. On the right is a column with the list name, the owner, the description, the book
 * count and a like toggle. Like state is copied from the item into local Compose state when the
 * tile first composes, then changed only by taps on the like row. The caller hears of each like
 * tap through onLike and of taps elsewhere on the card through onClick.
 */
package com.lanvedex.androidapp.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.compose.theme.LocalDimensions
import com.lanvedex.androidapp.compose.theme.latoFontFamily
import com.lanvedex.base.model.BookListAdapterModel

/**
 * Every value shown comes from item. canLike only decides whether a tap flips the local like
 * state, while onLike is called on every tap of the like row either way.
 */
@Composable
fun BookListTile(
    item: BookListAdapterModel,
    onClick: () -> Unit,
    onLike: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    canLike: Boolean = true,
) {
    // 150.dp is both the card height and the side of the collage square. Each cover takes half of
    // it (75.dp), so four covers fill a 2 by 2 grid exactly.
    val squareSize = remember { 150.dp }
    // remember has no key, so item.liked is read only on first composition. If a different item is
    // later passed to the tile at this position, the old local value stays.
    var isLiked by remember { mutableStateOf(item.liked) }
    // From here the count is kept locally and moved by one per toggle instead of being read again
    // from item.likeCount.
    var likeCount by remember { mutableIntStateOf(item.likeCount) }

    // The whole card is clickable for onClick. The like row below has its own clickable, which
    // handles taps inside its bounds.
    Card(
        modifier = modifier
            .height(squareSize)
            .clickable { onClick() },
        shape = RoundedCornerShape(6.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.onPrimary
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ){
        Row {
            // The secondary background shows through wherever a cover is missing. Children are
            // centred unless they set their own align.
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.secondary)
                    .size(squareSize),
                contentAlignment = Alignment.Center
            ) {
                // This 1.dp spacer and the next one are centred in the box and form a cross that
                // splits the square into quadrants. They are drawn before the covers, so any cover
                // image paints over them.
                Spacer(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.onSecondary)
                        .height(1.dp)
                        .width(squareSize)
                )
                Spacer(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.onSecondary)
                        .height(squareSize)
                        .width(1.dp)
                )
                // LocalInspectionMode is true under the preview tooling, so a bundled drawable
                // stands in for the network covers. Only three quadrants are filled here, and the
                // bottom-end one shows the bare background.
                if (LocalInspectionMode.current) {
                    Image(
                        modifier = Modifier
                            .size(75.dp)
                            .align(Alignment.TopStart),
                        painter = painterResource(id = R.drawable.preview_book_tile),
                        contentDescription = null
                    )
                    Image(
                        modifier = Modifier
                            .size(75.dp)
                            .align(Alignment.TopEnd),
                        painter = painterResource(id = R.drawable.preview_book_tile),
                        contentDescription = null
                    )
                    Image(
                        modifier = Modifier
                            .size(75.dp)
                            .align(Alignment.BottomStart),
                        painter = painterResource(id = R.drawable.preview_book_tile),
                        contentDescription = null
                    )
                } else {
                    // getOrNull returns null instead of throwing when the list has fewer covers.
                    // For example, a list with two covers gives a model only to the top two
                    // quadrants.
                    AsyncImage(
                        modifier = Modifier
                            .size(squareSize / 2)
                            .align(Alignment.TopStart),
                        model = item.bookList.coverModelsArray.getOrNull(0)?.coverUrl,
                        contentDescription = null
                    )
                    AsyncImage(
                        modifier = Modifier
                            .size(squareSize / 2)
                            .align(Alignment.TopEnd),
                        model = item.bookList.coverModelsArray.getOrNull(1)?.coverUrl,
                        contentDescription = null
                    )
                    AsyncImage(
                        modifier = Modifier
                            .size(squareSize / 2)
                            .align(Alignment.BottomStart),
                        model = item.bookList.coverModelsArray.getOrNull(2)?.coverUrl,
                        contentDescription = null
                    )
                    // Index 3 is the last cover shown, so any covers after the fourth are not
                    // drawn.
                    AsyncImage(
                        modifier = Modifier
                            .size(squareSize / 2)
                            .align(Alignment.BottomEnd),
                        model = item.bookList.coverModelsArray.getOrNull(3)?.coverUrl,
                        contentDescription = null
                    )
                }
            }
            // The theme supplies the spacing values used for the padding and gaps in the text
            // column.
            val dimensions = LocalDimensions.current
            // The fixed 200.dp width and the card's 150.dp height bound this column. SpaceBetween
            // pins the text block to the top and the count row to the bottom.
            Column(
                modifier = Modifier
                    .width(200.dp)
                    .fillMaxHeight()
                    .padding(dimensions.paddingSmall),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name is shown as an empty string, so the row keeps its layout.
                    Text(
                        text = item.bookList.booklistName ?: "",
                        color = colorResource(id = R.color.primary_text_color_2),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = latoFontFamily
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.list_by),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = latoFontFamily
                        )
                        // ImageRequest.Builder needs a Context. The request is built again on each
                        // recomposition because it is not remembered.
                        val context = LocalContext.current
                        // The default user drawable is set as both placeholder and error image. It
                        // shows while the avatar loads and also when the profile, its URL or the
                        // load is missing or fails.
                        val profileImageModel = ImageRequest.Builder(context)
                            .data(item.bookList.profile?.profileImageUrl)
                            .placeholder(R.drawable.defaultuserimage)
                            .error(R.drawable.defaultuserimage)
                            .build()
                        AsyncImage(
                            model = profileImageModel,
                            contentDescription = stringResource(id = R.string.image_desc_user_profile_image),
                            modifier = Modifier
                                .padding(horizontal = dimensions.paddingXSmall)
                                .size(18.dp)
                        )
                        // One line with an ellipsis keeps a long display name from wrapping beside
                        // the 18.dp avatar.
                        Text(
                            text = item.bookList.profile?.displayName ?: "",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = latoFontFamily,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // The description is capped at two lines so the text block stays within the
                    // card height.
                    Text(
                        text = item.bookList.description ?: "",
                        fontFamily = latoFontFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
                // SpaceBetween across the full width puts the book count at the start and the like
                // control at the end.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            modifier = Modifier.size(12.dp),
                            painter = painterResource(id = R.drawable.book_count),
                            contentDescription = stringResource(id = R.string.book_count_icon)
                        )
                        Spacer(modifier = Modifier.width(dimensions.paddingXSmall))
                        // totalBooks is shown as its plain numeric string.
                        Text(
                            text = item.bookList.totalBooks.toString(),
                            fontSize = 10.sp,
                            fontFamily = latoFontFamily
                        )
                    }

                    // The interaction source is remembered so it lasts across recompositions. The
                    // unbounded ripple spreads past the small icon and count.
                    val interactionSource = remember { MutableInteractionSource() }
                    // Only this row reacts to like taps. Its clickable covers just the icon, the
                    // spacer and the count.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.clickable(
                            indication = rememberRipple(bounded = false),
                            interactionSource = interactionSource,
                            onClick = {
                                if (canLike) {
                                    // The flag flips first and the count follows its new value.
                                    // For example, with isLiked false and likeCount 5, one tap
                                    // gives true and 6, and a second tap gives false and 5. onLike
                                    // then gets the new flag. When canLike is false, nothing
                                    // changes and onLike gets the current flag.
                                    isLiked = !isLiked
                                    if (isLiked) likeCount = likeCount.plus(1)
                                    else likeCount = likeCount.minus(1)
                                }
                                onLike(isLiked)
                            }
                        )
                    ) {
                        // The drawable is picked from isLiked, so the icon changes on the same
                        // recomposition as the tap. The red tint is applied over either drawable.
                        Icon(
                            modifier = Modifier.size(12.dp),
                            painter = painterResource(
                                id = if (isLiked) com.lanvedex.androidapp.R.drawable.like_selected else
                                    com.lanvedex.androidapp.R.drawable.like_deselected
                            ),
                            contentDescription = stringResource(id = R.string.book_list_like_icon),
                            tint = Color.Red
                        )
                        Spacer(modifier = Modifier.width(dimensions.paddingXSmall))
                        // This shows the local likeCount, so the number moves at once without
                        // waiting for an updated item.
                        Text(
                            text = likeCount.toString(),
                            fontSize = 10.sp,
                            color = Color.Red,
                            fontFamily = latoFontFamily
                        )

                    }
                }
            }
        }
    }
}

@PreviewLightDark
@Composable
private fun BookListTilePreview() {
    AudiobooksAppTheme {
        // Only the required arguments are passed, so canLike keeps its default of true and the
        // modifier stays empty.
        BookListTile(
            item = generateBookListAdapterModel(),
            onClick = {},
            onLike = {}
        )
    }
}
