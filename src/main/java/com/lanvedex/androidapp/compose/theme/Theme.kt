/*
 * Defines the app's colors, spacings and text styles as data classes with fixed defaults, and
 * makes them reachable through static composition locals. AudiobooksAppTheme provides a fresh
 * default instance of each around MaterialTheme, and the Theme object reads whichever instance is
 * current where it is called. Because each local's fallback builds the same defaults, reading
 * Theme outside AudiobooksAppTheme gives the same values.
 */
package com.lanvedex.androidapp.compose.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvedex.androidapp.app.R

/**
 * Fonts are chosen by weight and style; the entry that sets neither serves normal upright text,
 * such as heading8, which sets no weight.
 */
val latoFontFamily = FontFamily(
    Font(R.font.lato_light, FontWeight.Light),
    Font(R.font.lato),
    Font(R.font.lato_italic, style = FontStyle.Italic),
    Font(R.font.lato_bold, FontWeight.Bold),
    Font(R.font.lato_bold_italic, FontWeight.Bold, FontStyle.Italic),
)
val NunitoFontFamily = latoFontFamily
val NunitoSansFontFamily = latoFontFamily

data class Colors(
    val primary: Color = Color(0xFFE8731A),
    val primaryNew: Color = Color(0xFFD9641A),
    val text: Color = Color(0xFF212121),
    val text4: Color = Color(0xFF37474F),
    val text5: Color = Color(0xFF5D4037),
    val surface4: Color = Color(0xFFFFF3E0),
    val surface5: Color = Color(0xFFF5F5F5),
    val surface6: Color = Color(0xFFE0E0E0),
    val surface7: Color = Color(0xFFFFFFFF),
)

data class Dimensions(
    val paddingXSmall: Dp = 4.dp,
    val paddingSmall: Dp = 8.dp,
    val paddingRegular: Dp = 16.dp,
    val paddingLarge: Dp = 24.dp,
    val paddingXLarge: Dp = 32.dp,
)

data class Typography(
    val heading4: TextStyle = TextStyle(fontFamily = latoFontFamily, fontWeight = FontWeight.Bold, fontSize = 24.sp),
    val heading6: TextStyle = TextStyle(fontFamily = latoFontFamily, fontWeight = FontWeight.Bold, fontSize = 18.sp),
    val heading8: TextStyle = TextStyle(fontFamily = latoFontFamily, fontSize = 14.sp),
)

/**
 * Static locals do not track their readers, so providing a different instance recomposes all
 * content below the provider.
 */
val LocalColors = staticCompositionLocalOf { Colors() }
val LocalDimensions = staticCompositionLocalOf { Dimensions() }
val LocalTypography = staticCompositionLocalOf { Typography() }

object Theme {
    /**
     * ReadOnlyComposable fits because these getters only read the current local and emit nothing.
     */
    val colors: Colors @Composable @ReadOnlyComposable get() = LocalColors.current
    val dimensions: Dimensions @Composable @ReadOnlyComposable get() = LocalDimensions.current
    val typography: Typography @Composable @ReadOnlyComposable get() = LocalTypography.current
}

@Composable
fun AudiobooksAppTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalColors provides Colors(),
        LocalDimensions provides Dimensions(),
        LocalTypography provides Typography(),
    ) {
        MaterialTheme(content = content)
    }
}
