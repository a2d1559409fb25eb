/*
 * Renders the drama tab: a capsule tab bar of categories with an arrow that opens a bottom sheet
 * listing the same categories, and below them either the "all" view or a two-column staggered feed
 * for the selected category. The selected category id lives in VideoViewModel, and both the tab
 * bar and the sheet only write a new id there, so the screen follows by recomposing from the
 * collected flows. Records and the loading, no-more and failure flags are looked up per category
 * id. A SaveableStateProvider keyed by that id keeps each feed's saved UI state apart.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.component.CapsuleTabBar
import com.lc.lc_484.ui.component.SingleTagComponent
import com.lc.lc_484.ui.component.ZRefreshLoadMoreStaggeredGrid
import com.lc.lc_484.ui.component.dialog.SimpleBottomDialog
import com.lc.lc_484.ui.component.video.VideoBigVerticalCard
import com.lc.lc_484.ui.page.tab.VIDEO_TAB_TOP_BAR_HEIGHT
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.viewmodel.VideoViewModel

/**
 * When fullScreen is true, both the status bar inset and the top bar offset are dropped. The
 * caller owns stateHolder, so per-category saved state outlives switches between categories.
 */
@Composable
fun WatchDramaTab(
    modifier: Modifier = Modifier,
    viewModel: VideoViewModel,
    fullScreen: Boolean = false,
    stateHolder: SaveableStateHolder
) {
    val controller = LocalNavController.current
    val categories by viewModel.watchDramaCategories.collectAsStateWithLifecycle()
    val selectedIdState = viewModel.watchDramaCategoryId.collectAsStateWithLifecycle()
    // indexOfFirst gives -1 when the stored id matches no category, for example before categories
    // load. coerceAtLeast(0) then falls back to the first tab. With an empty list this still gives
    // 0, getOrNull(0) is null, and the screen shows the "__all__" view.
    val selectedIndex = categories.indexOfFirst { it.id == selectedIdState.value }.coerceAtLeast(0)
    // Plain remember, so the sheet's open flag is not saved and starts closed again when the
    // composition is recreated.
    val showDialog = remember { mutableStateOf(false) }

    val currentCategory = categories.getOrNull(selectedIndex)
    // "__all__" is the key used both for a missing category and for a category whose id is
    // literally "__all__". Either case routes to DramaAllTab instead of the per-category feed.
    val currentId = currentCategory?.id ?: "__all__"
    val isAllTab = currentId == "__all__"
    val playletMap = viewModel.playletListMap.collectAsStateWithLifecycle()
    val displayRecords = playletMap.value[currentId] ?: emptyList()
    // These four lookups run on every recomposition with the current id. Their results are read
    // through .value below and handed as-is to the grid, which observes them for that category.
    val loadingState = viewModel.getWatchDramaLoading(currentId)
    val noMoreState = viewModel.getWatchDramaNoMore(currentId)
    val initialLoadingState = viewModel.getWatchDramaInitialLoading(currentId)
    val loadMoreFailedState = viewModel.getWatchDramaLoadMoreFailed(currentId)

    // Loads a category's first page only when nothing is cached and no load is running.
    LaunchedEffect(currentId) {
        // The all tab is skipped because DramaAllTab renders it, not the playlet map. Because the
        // effect is keyed only on currentId, later map updates do not re-trigger it; it reruns
        // only when the category changes.
        if (!isAllTab && !playletMap.value.containsKey(currentId)
            && !initialLoadingState.value && !loadingState.value
        ) {
            // This first load passes only the id, while pull-to-refresh below passes true as a
            // second argument.
            viewModel.refreshWatchDrama(currentId)
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .then(if (!fullScreen) Modifier.statusBarsPadding() else Modifier)
            .padding(top = if (fullScreen) 0.dp else VIDEO_TAB_TOP_BAR_HEIGHT),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Null names become empty labels rather than being filtered out, so tab positions stay
            // equal to indices into categories, which onTabChange relies on.
            val tabs = categories.map { it.categoryName ?: "" }
            CapsuleTabBar(
                modifier = Modifier.weight(1f),
                tabs = tabs,
                selectedTabIndex = selectedIndex,
                onTabChange = { index ->
                    categories.getOrNull(index)?.id?.let { viewModel.updateWatchDramaCategoryId(it) }
                }
            )

            Image(
                painter = painterResource(id = R.mipmap.ic_arrow_down),
                contentDescription = stringResource(id = R.string.action_more),
                modifier = with(ClickableModifiers) {
                    // Opens the category sheet; the sheet's own close icon and onDismiss reset the
                    // flag.
                    Modifier.padding(start = 8.dp).size(16.dp).onClickNoRipple { showDialog.value = true }
                }
            )
        }
        Spacer(Modifier.height(12.dp))

        // Each category gets its own saved-state key, and the all view uses "drama_all". Switching
        // tabs restores the saved state kept under the new key instead of reusing the previous
        // category's.
        stateHolder.SaveableStateProvider(if (isAllTab) "drama_all" else "drama_category_$currentId") {
            if (isAllTab) {
                // weight(1f) gives the content all height left under the tab row and spacer.
                DramaAllTab(viewModel, Modifier.weight(1f))
            } else {
                ZRefreshLoadMoreStaggeredGrid(
                    modifier = Modifier.weight(1f),
                    isInitialLoading = initialLoadingState,
                    dataLoading = loadingState,
                    dataNoMore = noMoreState,
                    loadMoreFailed = loadMoreFailedState,
                    items = displayRecords,
                    columns = StaggeredGridCells.Fixed(2),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalItemSpacing = 10.dp,
                    contentPadding = PaddingValues(top = 10.dp, bottom = 20.dp),
                    onRefresh = { viewModel.refreshWatchDrama(currentId, true) },
                    onLoadMore = { viewModel.loadMoreWatchDrama(currentId) },
                ) { _, item ->
                    VideoBigVerticalCard(
                        item = item,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { record -> viewModel.onPlayletClick(controller, record) }
                    )
                }
            }
        }
    }
    // Declared outside the Column so the sheet is not part of the tab layout. Its visibility
    // follows showDialog alone.
    SimpleBottomDialog(
        visible = showDialog.value,
        onDismiss = { showDialog.value = false },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(470.dp)
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 38.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        stringResource(id = R.string.label_categories),
                        modifier = Modifier.align(Alignment.Center),
                        style = AppTypography.black3TextStyle.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400
                        )
                    )
                    Icon(
                        painter = painterResource(R.mipmap.ic_arrow_down),
                        contentDescription = "",
                        modifier = with(ClickableModifiers) {
                            Modifier
                                .size(30.dp)
                                .onClickNoRipple {
                                    // Closes the sheet without changing the selected category.
                                    showDialog.value = false
                                }
                                .padding(horizontal = 6.dp)
                                .align(Alignment.CenterEnd)
                        }
                    )
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier,
                    contentPadding = PaddingValues(0.dp, 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each tag gets its own index plus selectedIndex, so SingleTagComponent can
                    // compare them to mark the current category. Tapping a tag updates the
                    // category id but leaves the sheet open.
                    itemsIndexed(categories) { index, info ->
                        SingleTagComponent(
                            modifier = Modifier.height(36.dp),
                            text = info.categoryName ?: "",
                            index = index,
                            backgroundColor = white_f5,
                            textColor = gray_6,
                            selectedIndex = selectedIndex,
                            onClick = { clickedIndex ->
                                categories.getOrNull(clickedIndex)?.id?.let { viewModel.updateWatchDramaCategoryId(it) }
                            }
                        )
                    }
                }
                Spacer(Modifier.height(30.dp))
            }
        }
    )
}
