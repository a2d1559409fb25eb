/*
 * Renders one card in a video ranking list: a portrait cover image with a small rank badge laid
 * over its top-left corner, and the playlet title below it. The whole card is one click target
 * without a ripple, and it passes the same PlayletInfo it was given back through onClick. The rank
 * is shown as the plain integer it receives.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.brown_7D5517

/**
 * 视频排行榜竖版卡片
 */
@Composable
fun VideoRankVerticalCard(
    rank: Int,
    playlet: PlayletInfo,
    onClick: (PlayletInfo) -> Unit,
) {
    // Width fills the parent, so the caller's layout sets the card width, and height follows the
    // content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .onClickNoRipple { onClick(playlet) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Box draws its children in declaration order, so the badge, declared after the cover, is
        // painted on top of it at TopStart.
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // aspectRatio derives the height from the width: a 120dp-wide card gets a 160dp-tall
            // cover.
            NovelAsyncImage(
                modifier = Modifier.fillMaxWidth()
                    .aspectRatio(3f / 4f),
                imageUrl = playlet.safeCoverUrl,
                contentDescription = playlet.safeTitle,
            )
            // The badge keeps this fixed 24 by 16dp size whatever the number of digits in the
            // rank.
            Box(
                modifier = Modifier
                    .width(24.dp)
                    .height(16.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Declared first so the rank text is drawn over this background.
                Image(
                    painter = painterResource(R.mipmap.ic_top_bg),
                    contentDescription = stringResource(R.string.desc_rank_bg),
                    modifier = Modifier.fillMaxSize(),
                )
                // A line height equal to the 14sp font keeps the text within the 16dp badge
                // height.
                Text(
                    text = rank.toString(),
                    color = brown_7D5517,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    lineHeight = 14.sp,
                )
            }
        }

        Column(
            modifier = Modifier.padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Two lines with an ellipsis cap how tall a long title can make the card.
            Text(
                text = playlet.safeTitle,
                color = black_3,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,

                )
        }
    }
}
