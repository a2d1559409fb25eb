/*
 * Renders one tag chip per list index and wires its click to a TagSelectAction that shares the
 * screen's selection and search state objects. The chip shows as selected by comparing its index
 * with tagSelectedIndex.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.ui.component.SingleTagComponent
import com.lc.lc_484.viewmodel.NovelViewModel

class TagItemContent(
    private val items: List<TagModel>,
    private val viewModel: NovelViewModel,
    private val tagSelectedIndex: MutableIntState,
    private val searchTag: MutableState<String>,
    private val searchCategory: MutableState<String>,
    private val searchState: MutableState<String>,
    private val searchWordCount: MutableState<Int>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Only index, item and viewModel are remember keys. The state holders are captured as they
        // were when the action was first created for that key set.
        val action = remember(index, item, viewModel) {
            TagSelectAction(
                index,
                item,
                tagSelectedIndex,
                searchTag,
                viewModel,
                searchCategory,
                searchState,
                searchWordCount
            )
        }
        // Reading tagSelectedIndex.intValue here makes this item recompose when the selection
        // changes. A null tagName is shown as empty text.
        SingleTagComponent(
            modifier = Modifier.height(30.dp),
            text = item.tagName ?: "",
            index = index,
            selectedIndex = tagSelectedIndex.intValue,
            onClick = action
        )
    }
}
