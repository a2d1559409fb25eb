package com.lc.lc_484.ui.page

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.viewmodel.NovelViewModel

/**
 * Tag chip click in the tag grid: selects the clicked index and tag, then searches again with the
 * tag and the current category, state and word-count filters.
 */
internal class TagClickHandler(
    private val item: TagModel,
    private val tagSelectedIndex: MutableIntState,
    private val searchTag: MutableState<String>,
    private val viewModel: NovelViewModel,
    private val searchCategory: MutableState<String>,
    private val searchState: MutableState<Int>,
    private val searchWordCount: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Both states change before the search runs. A null id becomes an empty tag.
        tagSelectedIndex.intValue = index
        searchTag.value = item.id ?: ""
        viewModel.refreshNovelListByTag(
            searchTag.value,
            searchCategory.value,
            searchState.value.toString(),
            searchWordCount.value
        )
    }
}
