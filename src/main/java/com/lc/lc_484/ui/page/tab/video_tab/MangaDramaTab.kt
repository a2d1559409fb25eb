/*
 * Shows the manga drama video feed as a three-column staggered grid with pull-to-refresh and
 * load-more. The list comes from a view model state flow, and the view model also supplies the
 * loading, no-more and initial-loading flags and handles refresh, paging and card clicks.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.localNavController
import com.lc.lc_484.ui.component.ZRefreshLoadMoreStaggeredGrid
import com.lc.lc_484.ui.component.video.VideoSmallVerticalCard
import com.lc.lc_484.ui.page.tab.VIDEO_TAB_TOP_BAR_HEIGHT
import com.lc.lc_484.viewmodel.VideoViewModel

@Composable
fun MangaDramaTab(modifier: Modifier = Modifier, viewModel: VideoViewModel) {
    val navController = localNavController.current
    // Collected with lifecycle awareness, so updates pause while the screen is below the started
    // state.
    val videoList = viewModel.mangaDramaList.collectAsStateWithLifecycle()

    // Keyed on Unit, so it runs once when the tab enters composition; the empty check skips the
    // fetch when the view model already holds data.
    LaunchedEffect(Unit) {
        if (videoList.value.isEmpty()) {
            viewModel.refreshWatchMangaDrama()
        }
    }
    // Top padding first clears the status bar and then the tab's top bar height, so the grid
    // starts below both.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(top = VIDEO_TAB_TOP_BAR_HEIGHT),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ZRefreshLoadMoreStaggeredGrid(
            modifier = Modifier.weight(1f),
            dataLoading = viewModel.mangaDataLoading,
            dataNoMore = viewModel.mangaNoMore,
            isInitialLoading = viewModel.mangaInitialLoading,
            items = videoList.value,
            columns = StaggeredGridCells.Fixed(3),
            verticalItemSpacing = 10.dp,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            contentPadding = PaddingValues(top = 10.dp, bottom = 20.dp),
            onRefresh = { viewModel.refreshWatchMangaDrama() },
            onLoadMore = { viewModel.loadMoreWatchMangaDrama() },
        ) { index, item ->
            VideoSmallVerticalCard(item) { viewModel.onPlayletClick(navController, item) }
        }

    }
}
