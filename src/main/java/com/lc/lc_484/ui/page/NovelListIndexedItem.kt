/*
 * Renders one ranked novel row in a lazy list. The element at the index is cast to NovelInfo and
 * passed to RankItem. A click navigates to that novel's detail route.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen

private class NovelListIndexedItem(
    private val items: List<*>,
    private val navController: NavHostController
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The rank is 1-based, so index 0 shows rank 1. The click lambda is remembered per
        // navController. novel.id!! throws when the clicked novel has no id.
        RankItem(rank = index + 1, novel = items[index] as NovelInfo, onClick = remember(navController) {
            { novel: NovelInfo ->
                navController.navigate(Screen.NovelDetail.createRoute(novel.id!!))
            }
        })
    }
}
