/*
 * Shows the hot tab as a two-column staggered grid inside a pull-to-refresh box. The grid holds a
 * bookshelf card, then one card per hot novel, then a full-width load-more footer. All state comes
 * from HomeViewModel flows. A flag derived from the grid layout, together with the list size and
 * the no-more and loading flags, decides when loadMoreHotNovels runs. The bookshelf card lists up
 * to two shelf entries through the single-novel BookshelfCard overload, and it reports null when
 * its button is pressed, which the tab turns into navigation.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.BookShelfInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.CommonButton
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.NovelBigVerticalCard
import com.lc.lc_484.ui.component.ZLoadMoreIndicator
import com.lc.lc_484.ui.component.ZPullToRefreshBox
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.viewmodel.HomeViewModel

/**
 * 热门Tab：瀑布流展示热门小说
 * 数据源为 [HomeViewModel.novelFullHotList]
 *
 * @param viewModel  首页 ViewModel
 */
@Composable
fun TabHot(viewModel: HomeViewModel) {
    // Each of these collected values recomposes the tab when its flow emits, and collection pauses
    // while the lifecycle is below started.
    val fullHotList by viewModel.novelFullHotList.collectAsStateWithLifecycle()
    val bookshelfList by viewModel.bookshelfInfo.collectAsStateWithLifecycle()
    val isRefreshing by viewModel.isRefreshing.collectAsStateWithLifecycle()
    val isNoMore by viewModel.hotNoMore.collectAsStateWithLifecycle()
    val isLoadingMore by viewModel.hotLoadingMore.collectAsStateWithLifecycle()

    val gridState = rememberLazyStaggeredGridState()
    // 最后可见项接近末尾时视为滚动到底部
    val shouldLoadMore by remember(gridState) {
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()

            // totalItemsCount includes the bookshelf card and the footer. With 10 novels the total
            // is 12, so the flag turns true once the last visible index reaches 10, meaning the
            // last novel or the footer is on screen.
            layoutInfo.totalItemsCount > 0 &&
                    lastVisibleItem != null &&
                    lastVisibleItem.index >= layoutInfo.totalItemsCount - 2
        }
    }
    // 滚动监听
    LaunchedEffect(shouldLoadMore, fullHotList.size, isNoMore, isLoadingMore) {
        // fullHotList.size is a key so that if a page is appended while the bottom is still
        // visible, the effect restarts and can ask for the next page. The empty check blocks
        // paging before the first page arrives, and the isLoadingMore check avoids a second
        // request while one is running.
        if (shouldLoadMore && fullHotList.isNotEmpty() && !isNoMore && !isLoadingMore) {
            viewModel.loadMoreHotNovels()
        }
    }
    val navController = localNavController.current
    // The Unit key makes this run once when the tab enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.ensureBookshelfLoaded()
    }
    ZPullToRefreshBox(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing,
        onRefresh = {
            viewModel.refreshHotTab()
        },
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the grid the Column's remaining height; the 60dp bottom padding
            // lets the last row scroll clear of the bottom edge.
            LazyVerticalStaggeredGrid(
                modifier = Modifier.weight(1f),
                columns = StaggeredGridCells.Fixed(2),
                state = gridState,
                contentPadding = PaddingValues(bottom = 60.dp),
                verticalItemSpacing = 10.dp,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // 首项 - 显示书架封面
                item {
                    // A null click comes from the bookshelf button and navigates to the bookshelf
                    // route built with argument 0; a non-null click is a shelf entry and is opened
                    // the same way as a hot novel.
                    BookshelfCard(bookshelfList) { click ->
                        if (click == null) {
                            navController.navigate(route = Screen.BookshelfAndHistory.createRoute(0))
                        } else {
                            viewModel.onNovelItemClick(navController, click)
                        }
                    }
                }
                // No key is passed, so each card is identified by its position in the list.
                items(fullHotList) { novelInfo ->
                    NovelBigVerticalCard(novelInfo) { record ->
                        viewModel.onNovelItemClick(navController, record)
                    }
                }
                // 底部加载提示 - 跨两列
                item(span = StaggeredGridItemSpan.FullLine) {
                    // FullLine span places the footer across both columns, below the last novel.
                    ZLoadMoreIndicator(
                        isLoadingMore = isLoadingMore,
                        noMoreData = isNoMore,
                        modifier = Modifier.padding(vertical = 16.dp),
                    )
                }
            }
        }
    }
}

/**
 * The card has a fixed 200dp height. The Spacer's weight pushes the button to the bottom whether
 * zero, one or two shelf rows are shown.
 */
@Composable
fun BookshelfCard(
    bookshelfInfo: List<BookShelfInfo>,
    onClick: (NovelInfo?) -> Unit
) {
    // take(2) returns fewer items without error when the shelf holds fewer than two entries,
    // including none.
    val books = bookshelfInfo.take(2)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
            .roundedBackground(
                colors = listOf(
                    Color(0xFFFFDCDC),
                    Color.White
                ),
                orientation = Orientation.Vertical
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        books.forEach { book ->
            val info = book.novel
            // The named novelInfo argument selects the single-novel overload, so a shelf entry
            // whose novel is null draws nothing.
            BookshelfCard(novelInfo = info) {
                onClick(it)
            }
        }
        Spacer(Modifier.weight(1f))
        CommonButton(
            stringResource(R.string.my_bookshelf),
            modifier = Modifier.fillMaxWidth(),
            height = 32.dp,
            fontSize = 13.sp
        ) {
            onClick(null)
        }
    }
}

@Composable
fun BookshelfCard(
    novelInfo: NovelInfo?, onClick: (NovelInfo) -> Unit
) {
    // The early return emits no UI for a null novel, so the caller never sees a blank row.
    if (novelInfo == null) {
        return
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .clickable {
                onClick(
                    novelInfo
                )
            }
            .padding(bottom = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The row is 60dp with 6dp bottom padding applied inside it, so the cover is 54dp tall
        // and, at ratio 0.75, 40.5dp wide.
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(0.75f),
            imageUrl = novelInfo.coverUrl,
            contentDescription = novelInfo.title
        )
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // A null title falls back to a localized placeholder.
            val title = novelInfo.title ?: stringResource(R.string.unknown_title)
            Text(
                text = title,
                style = AppTypography.black3TextStyle.copy(fontSize = 12.sp)
            )
            // safeChapterCount is formatted into the total_chapters string resource.
            Text(
                text = stringResource(R.string.total_chapters, novelInfo.safeChapterCount),
                style = AppTypography.gray9TextStyle
            )
        }
    }
}
