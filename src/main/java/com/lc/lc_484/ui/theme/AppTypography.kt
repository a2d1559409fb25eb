/*
 * Loads text faces through the Google Play services downloadable-font provider into two font
 * families. Text styles are composable getters, each building a fresh TextStyle from a theme color
 * and size. All but brownTextStyle also set a weight and the default family.
 */
package com.lc.lc_484.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R

/**
 * Shared by every GoogleFont below; the certificates array lets the system verify the package that
 * serves the fonts.
 */
val provider = GoogleFont.Provider(
    providerAuthority = "com.google.android.gms.fonts",
    providerPackage = "com.google.android.gms",
    certificates = R.array.com_google_android_gms_fonts_certs
)

object AppTypography {
    // Inter is listed ahead of Noto Sans SC and so is preferred when both match the requested
    // weight and style.
    val defaultFontFamily = FontFamily(
        Font(GoogleFont("Inter"), provider),
        Font(GoogleFont("Noto Sans SC"), provider)
    )
    // Pairs a downloadable Roboto face with a font bundled in the app's resources.
    val otherFontFamily = FontFamily(
        Font(GoogleFont("Roboto"), provider),
        Font(R.font.alihyaihei_beta)
    )

    // Each read of these getters builds a new TextStyle rather than returning a cached one.
    val whiteTextStyle: TextStyle
        @Composable get() = TextStyle(
            color = white,
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            fontFamily = AppTypography.defaultFontFamily,
        )

    val blackTextStyle: TextStyle
        @Composable get() = TextStyle(
            color = black,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = AppTypography.defaultFontFamily,
        )

    val black3TextStyle: TextStyle
        @Composable get() = TextStyle(
            color = black_3,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
            fontFamily = AppTypography.defaultFontFamily,
        )

    val gray6TextStyle: TextStyle
        @Composable get() = TextStyle(
            color = gray_6,
            fontSize = 11.sp,
            fontWeight = FontWeight.W400,
            fontFamily = AppTypography.defaultFontFamily,
        )

    val gray9TextStyle: TextStyle
        @Composable get() = TextStyle(
            color = gray_9,
            fontSize = 11.sp,
            fontWeight = FontWeight.W400,
            fontFamily = AppTypography.defaultFontFamily,
        )


    val redTextStyle: TextStyle
        @Composable get() = TextStyle(
            color = red_E93A36,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = AppTypography.defaultFontFamily,
        )

    // Same size and weight as readMoonTextStyle, but with its own focus color.
    val readSunTextStyle: TextStyle
        @Composable get() = TextStyle(
            color = read_sun_focus_352808,
            fontSize = 13.sp,
            fontWeight = FontWeight.W400,
            fontFamily = AppTypography.defaultFontFamily,
        )

    // Shares gray_9 with gray9TextStyle but is larger: 13sp instead of 11sp.
    val readMoonTextStyle: TextStyle
        @Composable get() = TextStyle(
            color = gray_9,
            fontSize = 13.sp,
            fontWeight = FontWeight.W400,
            fontFamily = AppTypography.defaultFontFamily,
        )

    // Sets no weight or font family, so those fall back to the defaults or to whatever style this
    // one is merged with.
    val brownTextStyle: TextStyle
        @Composable get() = TextStyle(
            color = brown_664225,
            fontSize = 16.sp
        )
}
