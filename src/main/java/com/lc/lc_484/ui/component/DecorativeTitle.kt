/*
 * Defines reusable Compose headings for several screens: a white title with an offset shadow, a
 * two-image creator header, a gradient invite title over a pill-shaped subtitle, and a plain dark
 * reward title. Each composable takes a caller Modifier and applies it to its outermost element,
 * so callers set outer padding and placement. Text variants cap output at two lines and end
 * overflow with an ellipsis. Colors and the shared shadow are file-level values, so all callers
 * share one instance.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.black_3

/**
 * Zero blur with a 2,2 offset draws a hard-edged dark-red copy of the glyphs down and to the
 * right, instead of a soft glow.
 */
private val StrokedTitleShadow =
    Shadow(Color(0xFF8B0000), Offset(2f, 2f), 0f)

private val RecommendTitleStart = Color(0xFF76AFF5)
/**
 * The 0x8C alpha makes the gradient's right end partly transparent, so the title fades toward that
 * side.
 */
private val RecommendTitleEnd = Color(0x8C79B3F2)
private val RecommendSubtitleBlue = Color(0xFF99C0F4)
private val RecommendSubtitleBg = Color.White.copy(alpha = 0.52f)

/**
 * Default lineHeight follows fontSize, so 28sp gives 33.6sp; passing only a new fontSize keeps the
 * same 1.2 ratio. The caller's modifier is always extended with fillMaxWidth, which keeps center
 * alignment relative to the full width.
 */
@Composable
fun StrokedTitleText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 28.sp,
    lineHeight: TextUnit = fontSize * 1.2f,
) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = Color.White,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        lineHeight = lineHeight,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = TextStyle(shadow = StrokedTitleShadow),
    )
}

@Composable
fun CreatorCenterHeader(modifier: Modifier = Modifier) {
    // The outer column spans the full width but aligns to Start, so the narrower inner column sits
    // at the left edge.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The images take 68% of the available width; for example, a 400dp parent gives 272dp for
        // both images.
        Column(
            modifier = Modifier.fillMaxWidth(0.68f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With fillMaxWidth, aspectRatio sets the height as width divided by the ratio, so the
            // height scales with the 68% column width and does not depend on the drawable's own
            // size.
            Image(
                painter = painterResource(id = R.drawable.img_creator_center_title),
                contentDescription = stringResource(id = R.string.header_become_creator),
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(4.7173915f),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.height(6.dp))
            Image(
                painter = painterResource(id = R.drawable.img_creator_center_subtitle),
                contentDescription = stringResource(id = R.string.creator_publish_prompt),
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(7.574468f),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * coinReward is inserted into the subtitle format string as-is, so the caller supplies any number
 * formatting.
 */
@Composable
fun RecommendInviteTitle(
    modifier: Modifier = Modifier,
    coinReward: String,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Brush and shadow are set in the style, and no color argument is given, so the horizontal
        // gradient paints the glyphs over a hard white offset shadow.
        Text(
            text = stringResource(id = R.string.recommend_invite_title),
            modifier = Modifier.fillMaxWidth(),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 36.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(
                brush = Brush.horizontalGradient(
                    listOf(RecommendTitleStart, RecommendTitleEnd),
                ),
                shadow = Shadow(
                    Color.White,
                    Offset(2f, 2f),
                    0f,
                ),
            ),
        )
        Spacer(modifier = Modifier.height(14.dp))
        // This text has no fillMaxWidth, so the pill wraps its content and the column centers it.
        // Background comes before padding, so the tinted shape covers the 16dp and 8dp insets.
        // RoundedCornerShape limits each corner to half the shorter side, so 999dp always yields
        // fully rounded ends.
        Text(
            text = stringResource(id = R.string.recommend_invite_subtitle, coinReward),
            modifier = Modifier
                .background(RecommendSubtitleBg, RoundedCornerShape(999.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = RecommendSubtitleBlue,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

/**
 * Unlike the other titles, this one uses the theme's black_3 color with no shadow or gradient.
 */
@Composable
fun ReservationRewardTitle(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(id = R.string.title_reservation_reward),
        modifier = modifier.fillMaxWidth(),
        color = black_3,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
    )
}
