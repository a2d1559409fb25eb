/*
 * Handles a tag click by taking the selected index from its argument, storing the item's id as the
 * search tag and starting a search.
 */
package com.lc.lc_484.ui.page

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.viewmodel.NovelViewModel

internal class TagSelectIndexAction(
    private val item: TagModel,
    private val tagSelectedIndex: MutableIntState,
    private val searchTag: MutableState<String>,
    private val viewModel: NovelViewModel,
    private val searchCategory: MutableState<String>,
    private val searchState: MutableState<String>,
    private val searchWordCount: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        tagSelectedIndex.intValue = index
        searchTag.value = item.id ?: ""
        // This runs after both state writes, so the searchTag passed in already holds this tag's
        // id, or an empty string when the id is null.
        searchNovelList(
            viewModel,
            searchTag,
            searchCategory,
            searchState,
            searchWordCount
        )
    }
}
