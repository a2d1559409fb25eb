/*
 * Renders one search-result row in a lazy list by casting the element at the index to NovelInfo.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.component.SearchResultItem

private class SearchResultListItem(
    private val items: List<*>,
    private val onItemClick: (NovelInfo) -> Unit
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The wrapper lambda is remembered per onItemClick. It is rebuilt only when a different
        // callback instance arrives, and it forwards the clicked result unchanged.
        SearchResultItem(novel = items[index] as NovelInfo, onClick = remember(onItemClick) {
            { result: NovelInfo -> onItemClick(result) }
        })
    }
}
