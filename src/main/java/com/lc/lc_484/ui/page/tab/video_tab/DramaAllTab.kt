/*
 * Builds the drama tab as a pull-to-refresh lazy list with up to three sections: a banner
 * carousel, a row of up to three ranked hot playlets, and a two-column grid of featured playlets
 * with a load-more footer. DramaAllTab collects VideoViewModel state and starts the first load
 * once. It asks the view model for the next featured page when the list's last visible item
 * reaches the footer. Banner and card clicks go back to the view model together with the nav
 * controller, while the "more" link navigates directly. The card composables turn a PlayletInfo
 * into a cover, title, subtitle or description, episode tag and formatted heat count.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.HorizontalBanner
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.ZLoadMoreIndicator
import com.lc.lc_484.ui.component.ZPullToRefreshBox
import com.lc.lc_484.ui.theme.capsule_tab_selected
import com.lc.lc_484.utils.CountFormatUtils
import com.lc.lc_484.viewmodel.VideoViewModel

/**
 * HotPlayletRankCard picks one of these three gradients by rank: rank 1 gets orange, rank 2 gets
 * green, and any other rank gets blue.
 */
private val HotRankOrange = Brush.linearGradient(listOf(Color(0xFFFFAD4D), Color(0xFFFF6B22)))
private val HotRankGreen = Brush.linearGradient(listOf(Color(0xFF3ED2A8), Color(0xFF12A585)))
private val HotRankBlue = Brush.linearGradient(listOf(Color(0xFF68BDFF), Color(0xFF3684F6)))
/**
 * This is internal rather than private because it is shared within the module; here it colours
 * both section headings.
 */
internal val DramaTitleColor = Color(0xFF2D3142)
private val HotSubtitleColor = Color(0xFF999999)
private val FeaturedTitleColor = Color(0xFF171717)
private val FeaturedSubtitleColor = Color(0xFF696969)
private val EpisodeTagBg = Color(0x1AE93A35)
private val EpisodeTagText = Color(0xFFE93A35)

/**
 * Each section is emitted only when its list is non-empty, so the item count and indices vary; the
 * scroll checks below rely on totalItemsCount rather than fixed positions.
 */
@Composable
fun DramaAllTab(
    viewModel: VideoViewModel,
    modifier: Modifier = Modifier,
) {
    val bannerList by viewModel.bannerList.collectAsStateWithLifecycle()
    val hotPlayletRecommendList by viewModel.playletHotRecommendList.collectAsStateWithLifecycle()
    val featuredList by viewModel.recommendList.collectAsStateWithLifecycle()
    val isRefreshing by viewModel.isRefreshingDramaAll.collectAsStateWithLifecycle()
    // These two are read through .value, not collected like the flows above, and both also serve
    // as LaunchedEffect keys further down.
    val isLoadingMore = viewModel.recommendDataLoading.value
    val noMoreData = viewModel.noRecommendMore.value
    val navController = localNavController.current
    val context = LocalContext.current
    val listState = rememberLazyListState()

    // derivedStateOf makes readers react only when the boolean flips, not on every scroll frame.
    // Example: with 10 items, a last visible index of 8 gives 8 >= 8, so this is true. Whenever
    // the featured grid exists, the last two items are the load-more footer and the trailing
    // spacer, so this becomes true once the footer scrolls into view.
    val isScrolledNearBottom by remember {
        derivedStateOf {
            val totalItems = listState.layoutInfo.totalItemsCount
            // An empty layout, such as before the first measure, never counts as near the bottom.
            if (totalItems == 0) return@derivedStateOf false
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem != null && lastVisibleItem.index >= totalItems - 2
        }
    }

    // The Unit key runs this once each time the tab enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.ensureDramaAllLoaded()
    }

    // The effect restarts whenever a key changes. If the list is still near the bottom when a page
    // finishes (isLoadingMore turns false), it requests the next page without another scroll.
    // featuredList is not a key; its current value only blocks paging before the first page
    // arrives. The loading and refreshing guards prevent overlapping requests.
    LaunchedEffect(isScrolledNearBottom, noMoreData, isLoadingMore, isRefreshing) {
        if (isScrolledNearBottom && !noMoreData && !isLoadingMore && !isRefreshing && featuredList.isNotEmpty()) {
            viewModel.loadMoreDramaFeatured()
        }
    }

    // isRefreshing drives the refresh indicator and also suppresses load-more in the effect above.
    ZPullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = { viewModel.refreshDramaAllTab() },
        modifier = modifier.fillMaxSize()
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState
        ) {
            if (bannerList.isNotEmpty()) {
                item {
                    HorizontalBanner(
                        banners = bannerList,
                        contentScale = ContentScale.FillBounds,
                        onClick = { banner ->
                            viewModel.onBannerClick(navController, context, banner)
                        }
                    )
                    // The gap sits in the same item as the banner, so it vanishes together with
                    // the banner.
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
            if (hotPlayletRecommendList.isNotEmpty()) {
                item {
                    HotPlayletRecommendList(
                        list = hotPlayletRecommendList,
                        onPlayletClick = { viewModel.onPlayletClick(navController, it) },
                        onMoreClick = { navController.navigate(Screen.PlayletMoreList.createRoute("hot")) }
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            if (featuredList.isNotEmpty()) {
                item {
                    DramaAllFeaturedTitle()
                }
                // chunked(2) pairs the cards into rows. For example, 5 items give rows of 2, 2 and
                // 1, and the last row receives the filler spacer below.
                val featuredRows = featuredList.chunked(2)
                // Each row key is the row index followed by its joined item ids, for example row 0
                // with ids "a" and "b" gives "0:a-b", and a null id contributes "". LazyColumn
                // requires keys to be unique, and the row index keeps them distinct across rows.
                items(
                    featuredRows.size,
                    key = { "$it:" + featuredRows[it].joinToString("-") { info -> info.id ?: "" } }) { index ->
                    val rowItems = featuredRows[index]
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // With weight(1f), each card gets half of the row width left after the
                        // 12dp gap.
                        rowItems.forEach { item ->
                            FeaturedPlayletCard(
                                info = item,
                                onClick = { viewModel.onPlayletClick(navController, it) },
                                modifier = Modifier.weight(1f)
                            )
                        }

                        // 如果最后一排只有1个，补一个空白占位来撑开
                        if (rowItems.size == 1) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
                // The footer exists only alongside the grid, which keeps it as the second-to-last
                // item for the near-bottom check.
                item {
                    ZLoadMoreIndicator(
                        isLoadingMore = isLoadingMore,
                        noMoreData = noMoreData,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                }
            }
            // This spacer is always the final item, so it is always one of the last two indices
            // counted by isScrolledNearBottom.
            item {
                Spacer(modifier = Modifier.height(100.dp))
            }
        }
    }
}

/**
 * Shows a header with a "view more" link, then the first three entries of list as ranked cards in
 * one row. Any entries after the third are ignored.
 */
@Composable
private fun HotPlayletRecommendList(
    list: List<PlayletInfo>,
    onPlayletClick: (PlayletInfo) -> Unit,
    onMoreClick: () -> Unit,
) {
    val items = list.take(3)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(22.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.hot_novels),
                color = DramaTitleColor,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
                lineHeight = 16.sp
            )
            // ClickableModifiers is brought into scope with with(...) to reach its onClickNoRipple
            // extension, so the whole label-plus-arrow row is one tap target.
            val moreClickModifier =
                with(ClickableModifiers) { Modifier.onClickNoRipple { onMoreClick() } }
            Row(
                modifier = moreClickModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.playlet_view_more),
                    color = Color(0xFF717171),
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    painter = painterResource(R.mipmap.ic_arrow_right_gray),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Ranks are 1-based in display order, so the first three entries show 1, 2 and 3.
            items.forEachIndexed { index, item ->
                HotPlayletRankCard(
                    rank = index + 1,
                    info = item,
                    onClick = onPlayletClick,
                    modifier = Modifier.weight(1f)
                )
            }

            // Because take(3) caps items at three, this count is never negative. For example, 2
            // items add 1 spacer, so each card keeps one-third of the width instead of stretching.
            repeat(3 - items.size) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Draws a 3:4 cover with a rank badge pinned to its top-start corner, then a one-line title and an
 * optional one-line subtitle. Tapping anywhere in the column passes info to onClick.
 */
@Composable
private fun HotPlayletRankCard(
    rank: Int,
    info: PlayletInfo,
    onClick: (PlayletInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The subtitle joins a category and the author with " · ", dropping blank parts. The category
    // is the first comma-separated tag, trimmed, and falls back to safeCategory if it is blank or
    // missing. Example: tags "Romance, Revenge" with author "Li" give "Romance · Li". Tags
    // ",Drama" give a blank first piece, so safeCategory is used instead. The value is recomputed
    // only when one of the three remember keys changes.
    val subtitle = remember(info.categoryDictText, info.tagsDictText, info.author) {
        val firstCategory = info.tagsDictText?.split(",")?.firstOrNull()?.trim()
        (firstCategory.takeIf { !it.isNullOrBlank() } ?: info.safeCategory).let {
            listOfNotNull(
                it.takeIf { c -> c.isNotBlank() },
                info.safeAuthor.takeIf { a -> a.isNotBlank() }
            ).joinToString(" · ")
        }
    }

    Column(
        modifier = with(ClickableModifiers) {
            modifier.onClickNoRipple { onClick(info) }
        }
    ) {
        // --- 封面 ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3f / 4f)
        ) {
            NovelAsyncImage(
                imageUrl = info.safeCoverUrl,
                modifier = Modifier.fillMaxSize(),
                contentDescription = info.title,
                shape = RoundedCornerShape(8.dp)
            )

            // 排名角标 (纯Box实现)
            val rankColor = when (rank) {
                1 -> HotRankOrange
                2 -> HotRankGreen
                else -> HotRankBlue
            }
            // The badge rounds its top-start corner at 8dp to match the cover's corner, and rounds
            // bottom-end at 10dp as a tab shape.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .background(
                        brush = rankColor,
                        shape = RoundedCornerShape(topStart = 8.dp, bottomEnd = 10.dp)
                    )
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = rank.toString(),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 11.sp
                )
            }
        }

        // --- 文字信息 ---
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = info.safeTitle,
            color = FeaturedTitleColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The 2dp gap and the text are skipped together, so a card without a subtitle leaves no
        // stray spacing.
        if (subtitle.isNotBlank()) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = subtitle,
                color = HotSubtitleColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * This heading is placed as its own lazy item directly above the first featured row.
 */
@Composable
private fun DramaAllFeaturedTitle() {
    Text(
        text = stringResource(R.string.recommended_selections),
        color = DramaTitleColor,
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        lineHeight = 16.sp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
    )
}

/**
 * Draws a white rounded card with a 3:4 cover, a one-line title, an optional one-line description,
 * and a bottom row with an episode tag on the left and a heat count on the right. Taps anywhere
 * pass info to onClick.
 */
@Composable
internal fun FeaturedPlayletCard(
    info: PlayletInfo,
    onClick: (PlayletInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
    val description = info.safeDescription
    // The heat count falls back from heats to views to 0 before formatting, so a card with neither
    // field still shows a formatted zero.
    val heatText =
        CountFormatUtils.format(info.heats ?: info.views ?: 0)
    val episodeCount = info.safeEpisodeCount

    Column(
        modifier = with(ClickableModifiers) {
            // The rounded background is applied before the click handler, so the tap area covers
            // the same bounds as the painted card.
            modifier
                .fillMaxWidth()
                .roundedBackground(Color.White, 10.dp)
                .onClickNoRipple { onClick(info) }
        }
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3f / 4f)
        ) {
            NovelAsyncImage(
                imageUrl = info.safeCoverUrl,
                modifier = Modifier.fillMaxSize(),
                contentDescription = info.title,
                shape = RoundedCornerShape(10.dp)
            )
        }

        Column(
            modifier = Modifier.padding(start = 7.dp, top = 8.dp, end = 7.dp, bottom = 10.dp)
        ) {
            Text(
                text = info.safeTitle,
                color = FeaturedTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // A blank description drops the whole line, including its 7dp top padding.
            if (description.isNotBlank()) {
                Text(
                    text = description,
                    color = FeaturedSubtitleColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 7.dp)
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The tag appears only for a positive count. In the else branch, the 1dp spacer
                // keeps two children in this SpaceBetween row. With only the heat group left,
                // SpaceBetween would place it at the start instead of the end.
                if (episodeCount > 0) {
                    Text(
                        text = stringResource(R.string.playlet_episode_count_tag, episodeCount),
                        color = EpisodeTagText,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 11.sp,
                        modifier = Modifier
                            .background(EpisodeTagBg, RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 3.dp)
                    )
                } else {
                    Spacer(modifier = Modifier.width(1.dp))
                }

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(R.drawable.ic_hot_recommend_fire),
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = heatText,
                        color = capsule_tab_selected,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 12.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
