/*
 * Shows one novel as a vertical card, with a 3:4 cover above a padded block of title, chapter
 * count and read count, on a rounded white background; tapping anywhere on it passes the novel to
 * onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9

@Composable
fun NovelVerticalCard(novel: NovelInfo, modifier: Modifier = Modifier.width(106.dp), onClick: (NovelInfo) -> Unit) {
    Column(modifier.wrapContentHeight().roundedBackground(Color.White).clickable { onClick(novel) }, Arrangement.Top, Alignment.Start) {
        // The height comes from the width; a 106dp card gives a cover about 141dp tall.
        NovelAsyncImage(Modifier.fillMaxWidth().aspectRatio(3f / 4f), novel.coverUrl, contentDescription = novel.title)
        Column(Modifier.padding(8.dp), Arrangement.spacedBy((-4).dp), Alignment.Start) {
            // With no wrapping and one line, a long title ends in an ellipsis instead of growing
            // the card.
            Text(novel.safeTitle, softWrap = false, maxLines = 1, overflow = TextOverflow.Ellipsis, style = AppTypography.black3TextStyle.copy(fontSize = 13.sp))
            Text(stringResource(R.string.chapter_count_format, novel.safeChapterCount), color = gray_9, fontSize = 11.sp)
            ReadCountView(novel.safeViewsNum)
        }
    }
}
