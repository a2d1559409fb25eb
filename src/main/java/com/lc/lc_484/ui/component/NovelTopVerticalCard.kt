/*
 * Draws one fixed-width entry of a ranked novel list: a cover with the rank number over a badge in
 * its top-left corner, then the title and author details below. The card holds no state of its
 * own, and a tap anywhere on it hands the same NovelInfo back through onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.brown_7D5517

@Composable
fun NovelTopVerticalCard(rank: Int, novel: NovelInfo, onClick: (NovelInfo) -> Unit) {
    // The 90dp width sets the cover's size, and the clickable on this outer column makes the cover
    // and the text one tap target.
    Column(
        modifier = Modifier
            .width(90.dp)
            .wrapContentHeight()
            .clickable { onClick(novel) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Box stacks its children in declaration order, so the badge declared after the cover is
        // drawn over it, anchored at TopStart.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // aspectRatio is width over height, so the 90dp-wide cover becomes 90 / 0.75 = 120dp
            // tall.
            NovelAsyncImage(modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f), imageUrl = novel.coverUrl, contentDescription = novel.title)
            // Rank badge drawn over the cover's top-left corner
            Box(
                modifier = Modifier
                    .width(24.dp)
                    .height(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // The background image fills the 24x16dp badge, and the rank text declared after
                // it is centered on top.
                Image(
                    painter = painterResource(id = R.mipmap.ic_top_bg),
                    contentDescription = stringResource(R.string.desc_rank_bg),
                    modifier = Modifier.fillMaxSize(),
                )

                // With lineHeight equal to fontSize, the number's line adds no extra vertical
                // spacing inside the 16dp badge.
                Text(
                    text = rank.toString(),
                    color = brown_7D5517,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    lineHeight = 14.sp
                )
            }
        }
        // The 4dp padding insets the text from the cover's edges, and spacedBy puts a 4dp gap
        // between the title and the author row.
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A null title is shown as empty text, and a long title is cut to two lines ending in
            // an ellipsis.
            Text(
                text = novel.title ?: "",
                color = black_3,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            AuthorInfoView(novel)
        }
    }
}
