/*
 * Renders one novel as a fixed 284 by 108 dp card, with the cover image on the left and a text
 * column on the right holding the title, the chapter and score line, a short description and the
 * author row. A tap anywhere on the card hands the same NovelInfo back through onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.gray_9

@Composable
fun NovelItem(novel: NovelInfo, onClick: (NovelInfo) -> Unit) {
    Box(
        Modifier
            .width(284.dp)
            .height(108.dp)
            .background(Color.Transparent)
            .clickable {
                // The whole box is the click target, and the callback gets the novel this card was
                // composed with.
                onClick(novel)
            }
    ) {

        Row {
            // The 80 dp width at a 0.75 ratio gives a height of 80 / 0.75 ≈ 106.7 dp, just inside
            // the card's 108 dp.
            NovelAsyncImage(
                modifier = Modifier
                    .width(80.dp)
                    .aspectRatio(0.75f),
                imageUrl = novel.coverUrl,
                contentDescription = novel.title,
            )
            // weight(1f) gives the column all the width left after the cover, so long text
            // ellipsizes instead of overflowing the box.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 10.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(-4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = novel.safeTitle,
                    color = black_3,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The format string gets the chapter count as its first argument and the score as
                // its second.
                Text(
                    text = stringResource(
                        R.string.chapter_score_format,
                        novel.safeChapterCount,
                        novel.safeScore
                    ),
                    color = gray_9,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W400,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = novel.safeDescription,
                    color = gray_6,
                    fontSize = 11.sp,
                    lineHeight = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // This weighted Spacer takes up the leftover height, which keeps the author row at
                // the bottom even when the description is short.
                Spacer(modifier = Modifier.weight(1f))

                AuthorInfoView(
                    novelInfo = novel,
                )
            }
        }
    }
}
