/*
 * A fixed 166dp-wide card that shows a novel as a 3:4 cover with an optional category label over
 * it, then the title, a short description and an author row. A tap anywhere on the card passes the
 * same novel back through onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.black_60
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.white

@Composable
fun NovelBigVerticalCard(novel: NovelInfo, onClick: (NovelInfo) -> Unit) {
    val categoryDictText = novel.categoryDictText
    Column(
        modifier = Modifier
            .width(166.dp)
            .wrapContentHeight()
            .roundedBackground(Color.White)
            .clickable { onClick(novel) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With fillMaxWidth, the 3:4 ratio makes the height follow the card width: 166dp wide
        // gives about 221dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3f / 4),
            contentAlignment = Alignment.TopStart,
        ) {
            // The image is declared first, so the tag below draws on top of it.
            NovelAsyncImage(
                modifier = Modifier.fillMaxSize(),
                imageUrl = novel.coverUrl,
                contentDescription = novel.title,
            )
            // Category tag shown over the cover only when present
            categoryDictText?.takeIf { it.isNotEmpty() }?.let {
                Box(
                    modifier = Modifier.padding(start = 12.dp, top = 12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The background comes before the padding, so the dark rounded pill also
                    // covers the 8dp by 2dp inner space around the text.
                    Text(
                        modifier = Modifier
                            .background(color = black_60, shape = RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        text = it,
                        color = white,
                        fontSize = 11.sp,
                    )
                }
            }
        }
        // The negative spacing pulls each next child 4dp up, including the spacer and the author
        // row. Between the description and the author row, the 16dp spacer ends up as a visible
        // 8dp gap (16 - 4 - 4).
        Column(
            Modifier.padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(-4.dp),
        ) {
            // The title has no line limit, so a long title wraps and makes the card taller.
            Text(
                text = novel.safeTitle,
                color = black_3,
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
            )
            // The line height matches the 11sp font size, so the two lines stay at about 22sp
            // tall.
            Text(
                text = novel.safeDescription,
                color = gray_6,
                fontSize = 11.sp,
                lineHeight = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(16.dp))
            AuthorInfoView(novel)
        }
    }
}
