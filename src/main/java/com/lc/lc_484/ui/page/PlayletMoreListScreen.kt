/*
 * Shows a paged three-column grid of playlets. The list, loading flag and no-more flag all come
 * from the view model. The first page is requested whenever type changes. Pull-to-refresh and
 * load-more call back into the view model, which updates the collected list. Tapping a card passes
 * the nav controller and the item to the view model.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.lc.lc_484.R
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ZRefreshLoadMoreGrid
import com.lc.lc_484.ui.component.video.VideoBigVerticalCard
import com.lc.lc_484.viewmodel.VideoViewModel

/**
 * 精选短剧(featured)/热门短剧(hot) 的通用更多列表页
 */
@Composable
fun PlayletMoreListScreen(
    type: String,
    modifier: Modifier = Modifier,
    model: VideoViewModel = hiltViewModel()
) {

    val navController = LocalNavController.current
    // Collected with lifecycle awareness, so updates are not collected while the screen is below
    // the started state.
    val list by model.playletMoreList.collectAsStateWithLifecycle()

    // 页面标题：精选短剧 / 热门短剧
    val title = if (type == "featured") stringResource(R.string.featured_novels)
    else stringResource(R.string.hot_novels)

    // 首次进入加载第一页
    LaunchedEffect(type) {
        // Keyed on type, so it runs again only when the type changes, not on every recomposition.
        model.getPlayletMoreList(type)
    }

    // Any type other than exactly "featured" gets the hot title.
    AppScaffold(
        title = title,
        showBack = true
    ) {

        ZRefreshLoadMoreGrid(
            modifier = modifier.fillMaxSize(),
            dataLoading = model.playletMoreLoading,
            noMore = model.playletMoreNoMore,
            list = list,
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            contentPadding = PaddingValues(bottom = 100.dp),
            onRefresh = model::refreshPlayletMoreList,
            onLoadMore = model::loadMorePlayletMoreList,
        ) { _, item ->
            val onClick = remember(model, navController) {
                { item: PlayletInfo -> model.onPlayletClick(navController, item) }
            }
            // The click lambda is remembered per model and nav controller, so the card gets the
            // same instance across recompositions.
            VideoBigVerticalCard(
                item = item,
                modifier = Modifier.fillMaxWidth(),
                onClick = onClick
            )
        }

    }
}
