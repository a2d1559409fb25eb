/*
 * Draws one fixed-size chapter cell of a lazy list as a Compose item-content lambda. The shared
 * selectedIndex state sets the cell's colors. Because intValue is read during composition, a
 * change recomposes the cells, so the newly selected cell turns red and the previously selected
 * one goes back to white. A click goes through ChapterItemClick, which writes the index into that
 * state before calling onItemClick.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.gray_EBEBEB
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white

class ChapterTitleItem(
    private val items: List<ChapterInfo>,
    private val onItemClick: (ChapterInfo) -> Unit,
    private val selectedIndex: MutableIntState,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // A cell is selected only when the shared index equals its own index. For example,
        // selectedIndex 2 highlights only the third cell, and a value outside the list highlights
        // none.
        val selected = selectedIndex.intValue == index
        val bgColor = if (selected) red_E93A36 else white
        val titleColor = if (selected) white else black_3
        val subColor = if (selected) white.copy(alpha = 0.85f) else gray_9
        // Each cell is 108 by 64 dp. After 12 dp start padding and 10 dp end padding, 86 dp remain
        // for text, so long titles are cut with an ellipsis.
        val size = Modifier.width(108.dp).height(64.dp)
        // Unselected chapters get a light border around the rounded background
        val chapterItemBg = if (selected) {
            Modifier.roundedBackground(bgColor, 10.dp)
        } else {
            Modifier.roundedBackground(bgColor, 10.dp)
                .border(1.dp, gray_EBEBEB, RoundedCornerShape(10.dp))
        }
        // Keyed on index, callback and item, so the same handler is reused across recompositions
        // until one of them changes. selectedIndex is not a key, so the handler keeps the state
        // object from the first composition.
        val onClick = remember(index, onItemClick, item) {
            ChapterItemClick(index, onItemClick, item, selectedIndex)
        }
        Column(
            modifier = size
                .then(chapterItemBg)
                .clickable(onClick = onClick)
                .padding(start = 12.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.chapter_no_format, item.safeChapterNo),
                style = AppTypography.whiteTextStyle.copy(
                    color = titleColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                ),
            )
            Spacer(Modifier.height(4.dp))
            // A null title is shown as an empty string, which still takes one line below the 4 dp
            // spacer.
            Text(
                text = item.title ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.whiteTextStyle.copy(
                    color = subColor,
                    fontSize = 12.sp,
                ),
            )
        }
    }
}
