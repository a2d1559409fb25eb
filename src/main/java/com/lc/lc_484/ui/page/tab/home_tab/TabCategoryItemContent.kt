/*
 * Renders one entry of a lazy list of novels, where each entry is one inner list from items laid
 * out by TwoColumnRow, followed by a 10 dp gap. Clicks on a novel go to the view model together
 * with the nav controller.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.viewmodel.HomeViewModel

/**
 * @Description: 分类列表条目内容，每个条目为一行两列
 */
class TabCategoryItemContent(
    private val items: List<List<NovelInfo>>,
    private val viewModel: HomeViewModel,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, pageIndex: Int) {
        // pageIndex must be a valid index into items, or this lookup throws.
        val pageItems = items[pageIndex]
        // Keyed on viewModel and navController, so the click lambda keeps its identity across
        // recompositions and is rebuilt only when either one changes.
        val onClick = remember(viewModel, navController) {
            { item: NovelInfo -> viewModel.onNovelItemClick(navController, item) }
        }
        TwoColumnRow(
            items = pageItems,
            pageIndex = pageIndex,
            onItemClick = onClick
        )
        Spacer(modifier = Modifier.height(10.dp))
    }
}
