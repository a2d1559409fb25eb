/*
 * Draws one tappable search-result card for a novel: a fixed-height rounded box with a 3:4 cover
 * on the left and, beside it, a one-line title, a one-line chapter-and-score line, then the author
 * view. Tapping anywhere on the card passes the same NovelInfo back through onClick, and the item
 * keeps no state of its own.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Gray_9

// 搜索结果列表项
@Composable
fun SearchResultItem(novel: NovelInfo, onClick: (NovelInfo) -> Unit) {
    // The card is 116dp tall with 12dp padding on every side, leaving 92dp of inner height, which
    // is why the cover box uses 92dp. Because clickable comes before padding, taps on the padded
    // edge count too.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(116.dp)
            .roundedBackground()
            .clickable { onClick(novel) }
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a height of 92dp and an aspectRatio of 3/4, the cover is 92 × 0.75 = 69dp wide.
            Box(
                modifier = Modifier.height(92.dp).aspectRatio(3f / 4f),
                contentAlignment = Alignment.TopStart
            ) {
                NovelAsyncImage(Modifier, novel.coverUrl)
            }

            // weight(1f) gives the text column only the width left after the cover and its 12dp
            // start padding, so long text is cut off with an ellipsis instead of overflowing the
            // row.
            Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
                Text(
                    text = novel.safeTitle,
                    color = Black_3,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(4.dp))

                // The chapter count and the score fill the placeholders of chapter_score_format in
                // that order.
                Text(
                    text = stringResource(
                        R.string.chapter_score_format,
                        novel.safeChapterCount,
                        novel.safeScore
                    ),
                    color = Gray_9,
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(4.dp))

                AuthorInfoView(novel)
            }
        }
    }
}
