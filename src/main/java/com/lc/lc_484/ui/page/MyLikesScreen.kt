/*
 * Shows the user's liked playlets as a paged three-column grid, with a placeholder image and text
 * when there is nothing to show. The list comes from the view model's likeList flow, which the
 * screen only reads; the screen asks the view model to refresh once on entry and forwards
 * pull-to-refresh and load-more requests to it. Item taps are passed, together with the current
 * nav controller, to the view model, which handles navigation.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.LaunchedEffect
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ZRefreshLoadMoreGrid
import com.lc.lc_484.ui.component.video.VideoBigVerticalCard
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.viewmodel.VideoViewModel

@Composable
fun MyLikesScreen(
    modifier: Modifier = Modifier,
    model: VideoViewModel = hiltViewModel()
) {
    val navController = localNavController.current
    // Collection follows the lifecycle, so updates are only gathered while the screen is at least
    // started; each new list recomposes the content below.
    val list by model.likeList.collectAsStateWithLifecycle()

    // Keyed on Unit, so the refresh runs once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.refreshLikeList()
    }
    AppScaffold(
        modifier = modifier,
        title = stringResource(R.string.mine_my_likes),
        showBack = true,
        backgroundColor = Color.Transparent,
        topBarColor = Color.Transparent,
        background = {},
    ) {
        // An empty list only shows the placeholder once loading has finished; during the first
        // load the empty list still goes to the grid branch, so the placeholder does not flash
        // before data arrives.
        if (list.isEmpty() && !model.likeDataLoading.value) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painterResource(R.mipmap.ic_read_record_empty), null, Modifier.size(120.dp))
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.bookshelf_empty_history),
                    style = AppTypography.gray9TextStyle.copy(fontSize = 13.sp)
                )
            }
        } else {
            // Remembered per model so the grid gets the same lambda instance across recompositions
            // instead of a new one each time.
            val onRefresh = remember(model) {
                {
                    model.refreshLikeList()
                }
            }
            val onLoadMore = remember(model) {
                {
                    model.loadMoreLikeList()
                }
            }
            // The grid gets the view model's loading and no-more holders along with both
            // callbacks; with three fixed columns, seven items fill three rows.
            ZRefreshLoadMoreGrid(
                modifier = Modifier.fillMaxSize(),
                dataLoading = model.likeDataLoading,
                noMore = model.likeNoMore,
                list = list,
                columns = GridCells.Fixed(3),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(top = 8.dp, bottom = 20.dp),
                onRefresh = onRefresh,
                onLoadMore = onLoadMore,
            ) { _, item ->
                val onItemClick = remember(model, navController) {
                    { item1: PlayletInfo ->
                        model.onPlayletClick(navController, item1)
                    }
                }
                // The click lambda just above is remembered per model and nav controller and hands
                // the tapped PlayletInfo to the view model's onPlayletClick.
                VideoBigVerticalCard(
                    item = item,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onItemClick
                )
            }
        }
    }
}
