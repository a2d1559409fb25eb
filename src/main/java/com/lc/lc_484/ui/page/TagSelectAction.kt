/*
 * Handles a click on one tag: it marks that tag's index as selected, stores its id as the search
 * tag, then runs searchNovelList with the shared search state.
 */
package com.lc.lc_484.ui.page

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.viewmodel.NovelViewModel

internal class TagSelectAction(
    private val index: Int,
    private val item: TagModel,
    private val tagSelectedIndex: MutableIntState,
    private val searchTag: MutableState<String>,
    private val viewModel: NovelViewModel,
    private val searchCategory: MutableState<String>,
    private val searchState: MutableState<String>,
    private val searchWordCount: MutableState<Int>
) : (Int) -> Unit {
    /**
     * The incoming argument is ignored, and the index captured at construction is used instead. A
     * null id becomes an empty tag.
     */
    override fun invoke(p1: Int) {
        tagSelectedIndex.intValue = index
        searchTag.value = item.id ?: ""
        searchNovelList(
            viewModel,
            searchTag,
            searchCategory,
            searchState,
            searchWordCount
        )
    }
}
