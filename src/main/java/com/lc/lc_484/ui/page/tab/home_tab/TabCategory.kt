/*
 * Renders one category tab of the home screen as a pull-to-refresh list. The list has an optional
 * block of rank pagers at the top, then the category's novels in two-column rows, then a load-more
 * footer. TabCategory looks up every piece of state by categoryId in per-category maps exposed by
 * HomeViewModel and RankingViewModel. It drives loading through effects: the initial category
 * load, the rank list load, novel fetches for each of the first four ranks, and load-more when
 * scrolling nears the end. TopSection pairs a tab bar with a HorizontalPager over the ranks that
 * have records, each page showing a three-column grid. A refresh triggers refreshCategoryTab on
 * both view models together.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.RankInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.NovelBigVerticalCard
import com.lc.lc_484.ui.component.NovelTopVerticalCard
import com.lc.lc_484.ui.component.HorizontalTabBar
import com.lc.lc_484.ui.component.ZLoadMoreIndicator
import com.lc.lc_484.ui.component.ZPullToRefreshBox
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.viewmodel.HomeViewModel
import com.lc.lc_484.viewmodel.RankingViewModel
import kotlinx.coroutines.launch

/**
 * Serves any category tab because all view model state is keyed by categoryId, and a missing map
 * entry falls back to an empty list, an empty map or false.
 */
@Composable
fun TabCategory(
    viewModel: HomeViewModel,
    rankingViewModel: RankingViewModel,
    tab: CategoryInfo,
    categoryId: String
) {
    val navController: NavHostController = localNavController.current

    var selectedRankTabIndex by remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()

    val rankStateForRecommend by rankingViewModel.rankList.collectAsState()
    val novelRankListMap by rankingViewModel.novelCategoryListMap.collectAsState()
    // Rank novel pages for this category, keyed by rank id; this stays empty until the ranking
    // view model has stored results for categoryId.
    val rankNovelMapForRecommend = novelRankListMap[categoryId] ?: emptyMap()

    val novelListMap by viewModel.novelCategoryMap.collectAsState()
    val categoryNovelList = novelListMap[categoryId] ?: emptyList<NovelInfo>()
    val categoryNoMoreMap by viewModel.categoryNoMoreMap.collectAsState()
    // Comparing with true turns a missing key into false, so a category that was never loaded
    // counts as neither finished nor loading.
    val categoryNoMore = categoryNoMoreMap[categoryId] == true
    val categoryLoadingMoreMap by viewModel.categoryLoadingMoreMap.collectAsState()
    val categoryLoadingMore = categoryLoadingMoreMap[categoryId] == true

    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val isRankingRefreshing by rankingViewModel.isRefreshing.collectAsState()

    // Recomputes only when the list layout changes, yielding true once the last visible index is
    // within the final two items; for example, with 12 items, last visible index 10 gives 10 >=
    // 10, so true. The count includes the rank item and the footer item.
    val isScrolledNearBottom by remember(listState, categoryId) {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()
            layoutInfo.totalItemsCount > 0 && lastVisible != null && lastVisible.index >= layoutInfo.totalItemsCount - 2
        }
    }

    // Because the list size is a key, the effect fires again after a page arrives while the list
    // is still near the bottom. The guard blocks load-more on an empty list, while a load is
    // running, and after the end of the data.
    LaunchedEffect(isScrolledNearBottom, categoryNovelList.size, categoryNoMore, categoryLoadingMore) {
        if (isScrolledNearBottom && categoryNovelList.isNotEmpty() && !categoryNoMore && !categoryLoadingMore) {
            viewModel.loadMoreCategoryTab(categoryId)
        }
    }

    // Runs once each time this tab enters composition.
    LaunchedEffect(Unit) {
        rankingViewModel.ensureRankListLoaded()
    }

    LaunchedEffect(categoryId) {
        // A blank categoryId skips the initial category load entirely.
        if (categoryId.isEmpty()) return@LaunchedEffect
        viewModel.ensureCategoryTabLoaded(categoryId)
    }

    // Requests novels only for those of the first four ranks that have an id and no entry yet in
    // this category's map. The map itself is not a key, so these checks rerun only when the rank
    // list or category changes.
    LaunchedEffect(rankStateForRecommend, categoryId) {
        if (rankStateForRecommend.isEmpty()) return@LaunchedEffect
        rankStateForRecommend.take(4).forEach { rank ->
            val rankId = rank.id ?: return@forEach
            if (rankNovelMapForRecommend[rankId] == null) {
                rankingViewModel.getNovelListByRank(rankId, categoryId)
            }
        }
    }

    // Keeps the same first four ranks, minus those whose records are null or empty. For example,
    // if rank B of A–D came back empty, the tabs are A, C and D, and the pager pages follow this
    // filtered order.
    val recommendRankList = rankStateForRecommend.take(4).filter { rank ->
        val rankId = rank.id ?: return@filter false
        rankNovelMapForRecommend[rankId]?.records?.isNotEmpty() == true
    }
    val showRankSection = recommendRankList.isNotEmpty()

    // 榜单区出现后等待一帧，若列表仍在顶部附近则滚回顶部
    LaunchedEffect(categoryId, showRankSection) {
        if (!showRankSection) return@LaunchedEffect
        // Waits one frame so the newly inserted rank item is laid out before the scroll position
        // is read.
        withFrameNanos { }
        // Counts as the top region when the first visible index is 0 or 1 and the scroll offset is
        // under 200 pixels.
        val atTopRegion = listState.firstVisibleItemIndex <= 1 && listState.firstVisibleItemScrollOffset < 200
        if (atTopRegion) {
            listState.scrollToItem(0)
        }
    }

    // The spinner shows while either view model reports refreshing, and a pull refreshes the
    // category novels and its ranks together.
    ZPullToRefreshBox(
        isRefreshing = isRefreshing || isRankingRefreshing,
        onRefresh = {
            viewModel.refreshCategoryTab(categoryId)
            rankingViewModel.refreshCategoryTab(categoryId)
        },
        modifier = Modifier.fillMaxSize()
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState
        ) {
            if (showRankSection) {
                // The key includes categoryId, so each category's rank block is a distinct list
                // item.
                item(key = "category_rank_$categoryId") {
                    TopSection(
                        categoryId = categoryId,
                        rankList = recommendRankList,
                        novelMap = rankNovelMapForRecommend,
                        onViewAll = {
                            navController.navigate(Screen.RankingList.createRoute(categoryId))
                        },
                        onNovelClick = { viewModel.onNovelItemClick(navController, it) }
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }

            // Pairs novels into rows; an odd count leaves a final row of one, which TwoColumnRow
            // pads.
            val twoColRows = categoryNovelList.chunked(2)
            // The key joins the row index with the row's ids, so ids 5 and 9 in row 0 give
            // "row_0_5, 9". Changing the membership of a row changes its key.
            itemsIndexed(
                items = twoColRows,
                key = { rowIndex, row -> "row_${rowIndex}_${row.joinToString { it.id.toString() }}" }
            ) { rowIndex, row ->
                TwoColumnRow(
                    list = row,
                    index = rowIndex,
                    onNovelClick = { viewModel.onNovelItemClick(navController, it) }
                )
            }

            // The footer item is always present so the 100 dp spacer keeps the last row clear, but
            // the indicator only appears once novels exist.
            item {
                if (categoryNovelList.isNotEmpty()) {
                    ZLoadMoreIndicator(
                        isLoadingMore = categoryLoadingMore,
                        noMoreData = categoryNoMore,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                }
                Spacer(modifier = Modifier.height(100.dp))
            }
        }
    }
}

/**
 * Shows a tab per rank and swipes between them, with the tab bar and pager sharing one pagerState
 * so tapping and swiping stay in sync.
 */
@Composable
private fun TopSection(
    categoryId: String,
    rankList: List<RankInfo>,
    novelMap: Map<String, PageListInfo<NovelInfo>>,
    modifier: Modifier = Modifier,
    onViewAll: () -> Unit,
    onNovelClick: (NovelInfo) -> Unit
) {
    // A null rank name becomes an empty tab title; the page count lambda reads the size of this
    // list.
    val tabTitles = rankList.map { it.rankName ?: "" }
    val pagerState = rememberPagerState(pageCount = { tabTitles.size })
    val scope = rememberCoroutineScope()

    // Returns to the first rank page whenever the category changes.
    LaunchedEffect(categoryId) {
        pagerState.animateScrollToPage(0)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = white, shape = RoundedCornerShape(8.dp))
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            HorizontalTabBar(
                modifier = Modifier.weight(1f),
                tabs = tabTitles,
                selectedIndex = pagerState.currentPage,
                onTabSelected = { index ->
                    scope.launch {
                        // Animates in a coroutine from the remembered scope, since the click
                        // callback itself cannot suspend.
                        pagerState.animateScrollToPage(index)
                    }
                }
            )
            // Opens the full ranking list for this category without a ripple.
            Row(
                modifier = with(ClickableModifiers) {
                    Modifier.padding(start = 8.dp).onClickNoRipple(onClick = onViewAll)
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.view_all),
                    style = AppTypography.gray9TextStyle
                )
                Icon(
                    painter = painterResource(R.mipmap.ic_arrow_right_gray),
                    contentDescription = stringResource(R.string.view_all),
                    modifier = Modifier.size(14.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Each page indexes rankList in the same order as tabTitles; a rank with no records shows
        // an empty grid.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth()
        ) { page ->
            val currentNovels = novelMap[rankList[page].id]?.records ?: emptyList()
            ThreeColumnGrid(
                list = currentNovels,
                modifier = Modifier.fillMaxWidth(),
                onNovelClick = { onNovelClick(it) }
            )
        }
    }
}

/**
 * 推荐榜单前两行 3 列网格
 */
@Composable
private fun ThreeColumnGrid(
    list: List<NovelInfo>,
    modifier: Modifier = Modifier,
    onNovelClick: (NovelInfo) -> Unit
) {
    val navController = localNavController.current
    // Shows at most six novels in rows of three, so seven novels give rows [1,2,3] and [4,5,6].
    val rows = list.chunked(3).take(2)
    Column(modifier = modifier) {
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { novel ->
                    androidx.compose.foundation.layout.Box(modifier = Modifier.weight(1f)) {
                        NovelTopVerticalCard(
                            rank = list.indexOf(novel) + 1,
                            novel,
                            onClick = { onNovelClick(novel) }
                        )
                    }
                }
                // Pads a short row with weighted spacers so each card keeps a third of the width;
                // for example, a row of two gets one spacer.
                repeat(3 - row.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
            // Inserts a gap only between rows, not after the last one.
            if (rows.indexOf(row) < rows.size - 1) {
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Lays out one or two novels side by side with equal weight.
 */
@Composable
private fun TwoColumnRow(
    list: List<NovelInfo>,
    index: Int,
    modifier: Modifier = Modifier,
    onNovelClick: (NovelInfo) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        list.forEach { novel ->
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                NovelBigVerticalCard(novel, onClick = { onNovelClick(novel) })
            }
        }
        // A single-novel row gets one spacer so the card keeps half the width instead of
        // stretching.
        repeat(2 - list.size) {
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
