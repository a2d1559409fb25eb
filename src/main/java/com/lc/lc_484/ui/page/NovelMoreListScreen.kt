/*
 * Shows novels in a three-column grid that can be refreshed and paged, with the source list picked
 * by a type code. The screen reads three lists from HomeViewModel and asks it to fetch whenever
 * type or categoryId changes. Refresh, load-more and item clicks are all handed back to that same
 * view model.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.NovelVerticalCard
import com.lc.lc_484.ui.component.ZRefreshLoadMoreGrid
import com.lc.lc_484.viewmodel.CreatorViewModel
import com.lc.lc_484.viewmodel.HomeViewModel

@Composable
fun NovelMoreListScreen(
    type: String,
    categoryId: String = "",
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
    creatorModel: CreatorViewModel = hiltViewModel()
) {
    val navController= LocalNavController.current

    val categoryMap by viewModel.novelCategoryMap.collectAsStateWithLifecycle()
    val listWithCreator by viewModel.novelListWithCreator.collectAsStateWithLifecycle()
    val fullList by viewModel.fullList.collectAsStateWithLifecycle()

    // Type "1" takes the category map's list for categoryId, or an empty list if that key is
    // absent. Type "2" takes the creator list, and types "3" to "6" all share fullList. Any other
    // code yields an empty grid.
    val novelList = when (type) {
        "1" -> {
            categoryMap[categoryId] ?: emptyList()
        }
        "2" -> listWithCreator
        "3" -> fullList
        "4" -> fullList
        "5" -> fullList
        "6" -> fullList
        else -> emptyList()
    }

    // Keyed on both values, so moving from one category to another under type "1" fetches again,
    // while plain recomposition does not.
    LaunchedEffect(type, categoryId) {
        viewModel.getNovelMoreList(type, categoryId)
    }

    AppScaffold(
        title = stringResource(R.string.novel_more_title),
        showBack = true
    ) { paddingValues ->
        ZRefreshLoadMoreGrid(
            list = novelList,
            dataLoading = viewModel.dataLoading,
            noMore = viewModel.noMore,
            onRefresh = viewModel::refreshMoreListCb,
            onLoadMore = viewModel::loadMoreMoreListCb,
            columns = GridCells.Fixed(3),
            modifier = modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(bottom = 100.dp)
        ) { _, item ->
            NovelVerticalCard(
                novel = item,
                onClick = remember(viewModel, navController, item) {
                    { _: NovelInfo -> viewModel.onNovelItemClick(navController, item) }
                }
            )
        }
    }
}
