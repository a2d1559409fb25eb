/*
 * Renders a LazyPagingItems source as a LazyColumn in three parts: one row per slot, then a footer
 * chosen from the append load state, then a closing item. The caller owns the paging flow and the
 * scroll state. This component only reads itemCount, indexes rows and calls retry, so it keeps no
 * state of its own.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.gray_9

/**
 * 章节分页列表（Room + Paging）。
 * Rows come from [pagingItems]; [itemContent] gets the absolute index and the chapter. While the
 * next page loads a spinner shows at the end, a failed load offers a retry, and a 20dp gap closes
 * the list.
 */
@Composable
fun <T : Any> PagedChapterList(
    pagingItems: LazyPagingItems<T>,
    listModifier: Modifier = Modifier,
    lazyState: LazyListState = rememberLazyListState(),
    textColor: Color = gray_9,
    backgroundColor: Color = Color.Transparent,
    horizontalPadding: Dp = 0.dp,
    itemContent: @Composable (index: Int, item: T) -> Unit
) {
    LazyColumn(
        modifier = listModifier.background(backgroundColor),
        state = lazyState,
        contentPadding = PaddingValues(horizontal = horizontalPadding)
    ) {
        // itemCount counts placeholder slots too, so the list can be longer than the rows loaded
        // so far. Indexing pagingItems[index] is what tells Paging which position is being shown,
        // and that drives loading of the pages around it.
        items(
            count = pagingItems.itemCount,
            key = pagingItems.itemKey()
        ) { index ->
            // A null row is a placeholder of a page not loaded yet: nothing to draw for it.
            pagingItems[index]?.let { item -> itemContent(index, item) }
        }

        // Only the append state is read, so refresh and prepend loading or errors show no footer
        // here. For example, while page 3 loads, append is Loading and the spinner sits after the
        // last loaded row. Once append becomes NotLoading, no footer is drawn.
        when (pagingItems.loadState.append) {
            is LoadState.Loading -> item {
                Box(modifier = Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = textColor, strokeWidth = 2.dp)
                }
            }
            is LoadState.Error -> item {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // retry() re-runs the failed load. When append turns to Loading, the next
                    // recomposition replaces this button with the spinner.
                    TextButton(onClick = { pagingItems.retry() }) {
                        Text(
                            text = stringResource(R.string.action_retry),
                            color = textColor,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            else -> Unit
        }

        // This item is added after the when block, so it stays last whether a spinner, a retry
        // button or nothing comes before it.
        item(content = ComposableSingletonsPagedChapterListKt.spacer20Item)
    }
}
