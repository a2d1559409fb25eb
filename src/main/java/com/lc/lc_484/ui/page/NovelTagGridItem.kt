/*
 * Supplies each cell of a lazy tag grid: the cell at an index draws a SingleTagComponent for that
 * tag, reads the shared selected index and gets a remembered TagClickHandler holding the tag, the
 * view model and the shared search states.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.ui.component.SingleTagComponent
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.viewmodel.NovelViewModel

class NovelTagGridItem(
    val items: List<TagModel>,
    val viewModel: NovelViewModel,
    val tagSelectedIndex: MutableIntState,
    val searchTag: MutableState<String>,
    val searchCategory: MutableState<String>,
    val searchState: MutableState<Int>,
    val searchWordCount: MutableState<Int>
) : @Composable LazyGridItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // A null tag name shows as an empty string; reading intValue here makes the cell recompose
        // when the selection changes.
        SingleTagComponent(
            modifier = Modifier.height(36.dp),
            items[index].tagName ?: "",
            index,
            white_f5,
            gray_6,
            tagSelectedIndex.intValue,
            onClick = remember(items[index], viewModel) {
                // Keyed only on the tag and view model, so the same handler survives
                // recompositions until either changes.
                TagClickHandler(items[index],tagSelectedIndex, searchTag, viewModel, searchCategory, searchState, searchWordCount)
            }
        )
    }

}
