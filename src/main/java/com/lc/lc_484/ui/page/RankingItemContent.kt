/*
 * Builds the item lambda for a ranking list. Each index is cast to a novel and shown as a row with
 * its one-based rank. Clicking the row navigates to that novel's detail route.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen

internal fun RankingItemContent(
    items: List<Any?>,
    navController: NavHostController
): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val novel = items[index] as NovelInfo
        // Index 0 shows rank 1.
        val rank = index + 1
        val onClick = remember(navController, novel) { { _: NovelInfo -> navController.navigate(Screen.NovelDetail.createRoute(novel.id)) } }
        RankItem(
            rank = rank,
            novel = novel,
            onClick = onClick,
        )
    }
}
