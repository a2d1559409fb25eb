/*
 * Draws one selectable chapter tile for a lazy list, with the selected index held in a
 * MutableIntState shared by all tiles. Each tile compares that index with its own to choose
 * colours: the selected tile gets a Red_E93A36 background with white text, and the others get a
 * white background with Black_3 text. A tap writes the tile's index into the shared state and then
 * passes the chapter to onItemClick.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.ui.theme.White

class ChapterTitleItemContent(
    private val items: List<ChapterInfo>,
    private val onItemClick: (ChapterInfo) -> Unit,
    private val selectedIndex: MutableIntState
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // items[index] throws if index is outside items, so the lazy list must be built with
        // exactly items.size entries.
        val item = items[index]
        val chapterNo = item.safeChapterNo
        // Both colours read selectedIndex during composition, so changing it recomposes this tile.
        // For example, selectedIndex 2 and index 2 give a red background with white text.
        val bgColor = if (selectedIndex.intValue == index) Red_E93A36 else White
        val textColor = if (selectedIndex.intValue == index) White else Black_3
        Column(
            modifier = Modifier
                .width(108.dp)
                .height(64.dp)
                .roundedBackground(bgColor)
                .padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 10.dp,
                    bottom = 12.dp
                )
                .clickable {
                    // The index is set before the callback runs, so onItemClick already sees the
                    // new selection, and the highlight moves even if the callback does nothing.
                    selectedIndex.intValue = index
                    onItemClick(item)
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // 第一行显示章节序号
            Text(
                text = stringResource(R.string.chapter_no_format, chapterNo),
                style = AppTypography.getWhiteTextStyle()
                    .copy(color = textColor)
            )

            Spacer(modifier = Modifier.height(4.dp))

            // 第二行显示章节标题
            Text(
                text = item.title ?: "",
                style = AppTypography.getWhiteTextStyle()
                    .copy(color = textColor, fontSize = 12.sp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
