/*
 * Renders the home screen's "full" tab as one pull-to-refresh list whose content comes entirely
 * from HomeViewModel state flows. The list holds, in order, an optional banner, a creator-center
 * image entry, the hot section, the new-book section, and a paged two-column featured grid.
 * TabFull collects the flows, decides which sections to emit, and sends every click back to the
 * view model together with the navigation controller. HotNovelList and NewNovelList draw a section
 * header and hand each book to HotRecommendRow or NewNovelItem, while FeaturedNovelCard draws the
 * grid cells. One LazyListState is shared by the list and by a derived "near bottom" flag, which
 * starts loading the next featured page.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.HorizontalBanner
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.ZLoadMoreIndicator
import com.lc.lc_484.ui.component.ZPullToRefreshBox
import com.lc.lc_484.ui.theme.capsule_tab_selected
import com.lc.lc_484.utils.CountFormatUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.HomeViewModel

/**
 * Builds the tab from the view model's flows and keeps the featured pagination going. Every
 * collected value is a Compose State, so a new emission from any of these flows recomposes this
 * function and rebuilds the LazyColumn content with the current lists.
 */
@Composable
fun TabFull(
    viewModel: HomeViewModel
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // emissions made while the screen is in the background reach the UI only when it returns.
    val banners by viewModel.bannerList.collectAsStateWithLifecycle()
    val hotList by viewModel.novelFullHotList.collectAsStateWithLifecycle()
    val newList by viewModel.novelNewList.collectAsStateWithLifecycle()
    val featuredList by viewModel.novelFeaturedList.collectAsStateWithLifecycle()
    val featuredNoMore by viewModel.featuredNoMore.collectAsStateWithLifecycle()
    val featuredLoadingMore by viewModel.featuredLoadingMore.collectAsStateWithLifecycle()
    val isRefreshing by viewModel.isRefreshing.collectAsStateWithLifecycle()
    val controller = LocalNavController.current
    val context = LocalContext.current

    // The LazyColumn and the near-bottom check below must use this same state object; otherwise
    // the check would read a list that is never scrolled.
    val listState = rememberLazyListState()

    // derivedStateOf re-reads the layout on every scroll frame, but it notifies readers only when
    // the Boolean result flips, so the LaunchedEffect below does not restart on every pixel of
    // scrolling.
    val isScrolledNearBottom by remember {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            // With no items there is nothing to measure, so the flag stays false instead of
            // comparing against -2.
            if (totalItemsCount == 0) false else {
                val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
                // The flag is true once the last visible index reaches the second-to-last item.
                // For example, with 10 items it turns true at index 8 or 9. If nothing is visible,
                // the null chain compares null to true and yields false.
                lastVisibleItem?.index?.let { it >= totalItemsCount - 2 } == true
            }
        }
    }

    // 滚动到接近底部时加载更多精选
    LaunchedEffect(isScrolledNearBottom, featuredNoMore, featuredLoadingMore, isRefreshing) {
        // Each flag blocks a duplicate request. A load already in flight, an exhausted feed, or a
        // running refresh stops it, and with an empty grid there is nothing to page. featuredList
        // is not an effect key, so its emptiness is only re-checked when one of the four keys
        // changes. When a page finishes, featuredLoadingMore flips back to false and the effect
        // reruns, so a list still parked near the bottom asks for the next page right away.
        if (isScrolledNearBottom && !featuredNoMore && !featuredLoadingMore && !isRefreshing && featuredList.isNotEmpty()) {
            viewModel.loadMoreFeaturedNovels()
        }
    }

    // The pull gesture only calls refreshFullTab. The spinner follows the view model's
    // isRefreshing flow, which also suppresses load-more while it is true.
    ZPullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = { viewModel.refreshFullTab() },
        modifier = Modifier.fillMaxSize()
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
        ) {
            // The banner and its 12dp gap share one item, so both disappear together when there
            // are no banners.
            if (banners.isNotEmpty()) {
                item {
                    HorizontalBanner(
                        banners = banners,
                        contentScale = ContentScale.FillBounds,
                        onClick = {
                            viewModel.onBannerClick(controller, context, it)
                        }
                    )
                    Spacer(Modifier.height(12.dp))
                }
            }

            // 创作中心入口（全本页）
            if (banners.isNotEmpty() || hotList.isNotEmpty() || newList.isNotEmpty() || featuredList.isNotEmpty()) {
                // The entry is shown as soon as any one of the four sections has data, so a fully
                // empty response leaves only the spacer items and the always-emitted hot/new
                // items.
                item {
                    Image(
                        painter = painterResource(R.drawable.creator_center_banner),
                        contentDescription = stringResource(R.string.creator_center_title),
                        modifier = with(ClickableModifiers) {
                            Modifier
                                .fillMaxWidth()
                                .aspectRatio(4.512894f)
                                .onClickNoRipple {
                                    // The decision is made inside the getUserInfo callback, so
                                    // navigation happens only after the view model supplies the
                                    // user, which may be null.
                                    viewModel.getUserInfo { user ->
                                        when {
                                            // The real-name check comes first, so a user lacking
                                            // it is routed to RealName whatever their type. A null
                                            // user skips this branch.
                                            user != null && !user.isSafeRealnameAuth() -> {
                                                controller.navigate(Screen.RealName.route)
                                                ToastUtils.showToast(context, R.string.real_name_auth_required)
                                            }
                                            // Type "0" opens the creator center, and type "1"
                                            // opens novel creation with an empty-string argument.
                                            // Any other type, and also a null user (user?.type is
                                            // then null), falls through to the review-status
                                            // screen.
                                            user?.type == "0" -> controller.navigate(Screen.CreatorCenter.route)
                                            user?.type == "1" -> controller.navigate(Screen.CreatorCreateNovel.createRoute(""))
                                            else -> controller.navigate(Screen.CreatorReviewStatus.route)
                                        }
                                    }
                                }
                        },
                        contentScale = ContentScale.FillWidth
                    )
                }
                item {
                    Spacer(Modifier.height(12.dp))
                }
            }

            // 热门推荐（3本）
            item {
                // This item is emitted even when hotList is empty; it then measures to zero
                // height, but the following 12dp spacer item is still shown.
                if (hotList.isNotEmpty()) {
                    HotNovelList(
                        novels = hotList,
                        onItemClick = { novel -> viewModel.onNovelItemClick(controller, novel) },
                        onMoreClick = { viewModel.onNovelMoreClick(controller, "5") }
                    )
                }
            }

            item {
                Spacer(Modifier.height(12.dp))
            }

            // 新书上架（4本）
            item {
                // Same pattern as the hot section: the item always exists and renders nothing when
                // newList is empty.
                if (newList.isNotEmpty()) {
                    NewNovelList(
                        novels = newList,
                        onItemClick = { novel -> viewModel.onNovelItemClick(controller, novel) },
                        onMoreClick = { viewModel.onNovelMoreClick(controller, "6") }
                    )
                }
            }

            // 精选：双列网格
            if (featuredList.isNotEmpty()) {
                item {
                    Spacer(Modifier.height(12.dp))
                }
                item {
                    Spacer(Modifier.height(12.dp))
                }
                // chunked(2) turns the flat list into rows of two, with a last row of one when the
                // count is odd. For example, 5 books give rows of sizes 2, 2 and 1.
                val rows = featuredList.chunked(2)
                // The row key joins the ids of its books with "-", for example "a-b", and a null
                // id becomes an empty segment, as in "a-". LazyColumn requires every key to be
                // distinct, so each pair of ids must differ from every other row's pair.
                items(rows, key = { row -> row.joinToString("-") { it.id ?: "" } }) { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Each card takes weight 1f, so two cards split the row width evenly after
                        // the 10dp gap.
                        row.forEach { novel ->
                            FeaturedNovelCard(
                                info = novel,
                                onClick = { clicked -> viewModel.onNovelItemClick(controller, clicked) },
                                modifier = Modifier.weight(1f)
                            )
                        }
                        // A lone last card would otherwise stretch across the full row; the
                        // weighted spacer keeps it at half width, aligned with the cards above.
                        if (row.size == 1) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
                // The indicator is the last item of the featured block. It reflects
                // featuredLoadingMore and featuredNoMore and only exists while the grid has books.
                item {
                    ZLoadMoreIndicator(
                        isLoadingMore = featuredLoadingMore,
                        noMoreData = featuredNoMore,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                }
            }

            // Trailing gap emitted unconditionally, so the list always ends with 12dp of space
            // after its last section.
            item {
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/**
 * The rank badge in HotRecommendRow picks one of these three gradients. Rank 1 is orange, rank 2
 * is green, and every other rank is blue.
 */
private val HotRankOrange = Brush.linearGradient(
    colors = listOf(Color(0xFFFFAD4D), Color(0xFFFF6B22))
)
private val HotRankGreen = Brush.linearGradient(
    colors = listOf(Color(0xFF3ED2A8), Color(0xFF12A585))
)
private val HotRankBlue = Brush.linearGradient(
    colors = listOf(Color(0xFF68BDFF), Color(0xFF3684F6))
)
/**
 * Shared text and tag colors for the hot rows. The two Featured colors are used by
 * FeaturedNovelCard, and HotTitleColor also styles the new-books header.
 */
private val HotTitleColor = Color(0xFF2D3142)
private val HotMetaColor = Color(0xFF6B7280)
private val HotDescColor = Color(0xCC2D3142)
private val HotStatusBg = Color(0xFFE8F6F4)
private val HotStatusText = Color(0xFF2AA996)
private val FeaturedTitleColor = Color(0xFF171717)
private val FeaturedSubtitleColor = Color(0xFF696969)

/**
 * Draws the hot section header with a "view more" link, then at most three ranked rows on a white
 * rounded card.
 */
@Composable
private fun HotNovelList(
    novels: List<NovelInfo>,
    onItemClick: (novel: NovelInfo) -> Unit,
    onMoreClick: () -> Unit
) {
    // Only the first three books are shown. A shorter list shows fewer rows, and an empty one
    // leaves just the header and an empty card, though TabFull does not call this with an empty
    // list.
    val hotList = novels.take(3)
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
                color = HotTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
            // Only the "view more" text and arrow are clickable, not the whole header row.
            Row(
                modifier = with(ClickableModifiers) { Modifier.onClickNoRipple { onMoreClick() } },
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
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .roundedBackground(Color.White, 8.dp)
                .padding(horizontal = 10.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Ranks are 1-based positions in the trimmed list, so they run 1..3 and pick the badge
            // gradient in HotRecommendRow.
            hotList.forEachIndexed { index, novel ->
                HotRecommendRow(
                    rank = index + 1,
                    novel = novel,
                    onClick = onItemClick
                )
            }
        }
    }
}

/**
 * Draws the new-books section: the same header layout as the hot section, followed by at most four
 * books laid out two per row on a white rounded card.
 */
@Composable
private fun NewNovelList(
    novels: List<NovelInfo>,
    onItemClick: (novel: NovelInfo) -> Unit,
    onMoreClick: () -> Unit
) {
    // At most four books are shown, which after chunked(2) gives at most two rows.
    val newList = novels.take(4)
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
                text = stringResource(R.string.new_novels),
                color = HotTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
            Row(
                modifier = with(ClickableModifiers) { Modifier.onClickNoRipple { onMoreClick() } },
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
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .roundedBackground(Color.White, 8.dp)
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each chunk becomes one row with a 27dp gap between its two weighted items.
            newList.chunked(2).forEach { rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(27.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    rowItems.forEach { novel ->
                        NewNovelItem(
                            novel = novel,
                            onClick = onItemClick,
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // With an odd count the last book would fill the whole row; the weighted
                    // spacer holds it to half width.
                    if (rowItems.size == 1) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * One compact new-book cell: a small cover on the left and three text lines on the right. The
 * caller's modifier carries the row weight, and tapping anywhere passes the book to onClick.
 */
@Composable
private fun NewNovelItem(
    novel: NovelInfo,
    onClick: (NovelInfo) -> Unit,
    modifier: Modifier = Modifier
) {
    // Prefers a non-blank recommendPhrase and otherwise falls back to safeDescription, so an empty
    // phrase never hides the description.
    val description = novel.recommendPhrase?.takeIf { it.isNotBlank() } ?: novel.safeDescription
    // A missing view count is formatted as 0 instead of being left out.
    val hotScore = CountFormatUtils.format(novel.viewsNum ?: 0)
    Row(
        modifier = with(ClickableModifiers) { modifier.onClickNoRipple { onClick(novel) } },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The cover is 62dp tall, and the 3:4 ratio makes it 46.5dp wide.
        NovelAsyncImage(
            modifier = Modifier
                .height(62.dp)
                .aspectRatio(3f / 4f),
            imageUrl = novel.coverUrl,
            shape = RoundedCornerShape(4.dp),
            contentDescription = novel.title
        )
        // The text column is exactly as tall as the cover, so SpaceBetween pins the title to the
        // top, the hot score to the bottom, and the description between them.
        Column(
            modifier = Modifier
                .weight(1f)
                .height(62.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = novel.safeTitle,
                color = Color(0xFF171717),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = description,
                color = Color(0xFF696969),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_hot_recommend_fire),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = hotScore,
                    color = Color(0xFFE93A35),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 12.sp,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * A featured grid cell: a full-width 3:4 cover above the title, an optional description and a hot
 * score, all on a white rounded card that reports taps through onClick.
 */
@Composable
private fun FeaturedNovelCard(
    info: NovelInfo,
    onClick: (NovelInfo) -> Unit,
    modifier: Modifier = Modifier
) {
    // Same fallback as the other cells: a non-blank recommendPhrase is shown, otherwise
    // safeDescription.
    val description = info.recommendPhrase?.takeIf { it.isNotBlank() } ?: info.safeDescription
    val hotScore = CountFormatUtils.format(info.viewsNum ?: 0)
    Column(
        modifier = with(ClickableModifiers) {
            // The caller's modifier comes first, so the weight set by the grid row sizes the card
            // before the background and click are applied.
            modifier
                .fillMaxWidth()
                .roundedBackground(Color.White, 10.dp)
                .onClickNoRipple { onClick(info) }
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The cover's height follows the card width at 3:4; for example, a 160dp-wide card gets a
        // 213.3dp-tall cover.
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3f / 4f),
            imageUrl = info.coverUrl,
            shape = RoundedCornerShape(10.dp),
            contentDescription = info.title
        )
        Column(
            modifier = Modifier.padding(start = 7.dp, top = 8.dp, end = 7.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = info.safeTitle,
                color = FeaturedTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The description line and its 7dp top padding are skipped when the text is blank, so
            // a card without one is shorter than its neighbour.
            if (description.isNotBlank()) {
                Text(
                    text = description,
                    modifier = Modifier.padding(top = 7.dp),
                    color = FeaturedSubtitleColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_hot_recommend_fire),
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = hotScore,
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

/**
 * One ranked hot row, 106dp tall: a cover with a rank badge on the left and, on the right, the
 * title with a hot count, a tag/author line, a description, and a bottom row with status and
 * counts.
 */
@Composable
private fun HotRecommendRow(
    rank: Int,
    novel: NovelInfo,
    onClick: (novel: NovelInfo) -> Unit
) {
    // The result is cached until one of the three keyed fields changes. It takes the first
    // comma-separated tag, trimmed, or the category if no tag is usable, and joins it with the
    // author using " · ". For example, tags "x, y" and author "A" give "x · A". A blank tag or
    // author is dropped, and if both are missing the result is empty.
    val tags = remember(novel.tagsDictText, novel.categoryDictText, novel.authorName) {
        listOfNotNull(
            novel.tagsDictText?.split(",")?.firstOrNull()?.trim()?.takeIf { it.isNotBlank() } ?: novel.categoryDictText?.takeIf { it.isNotBlank() },
            novel.safeAuthorName.takeIf { it.isNotBlank() }
        ).joinToString(" · ")
    }
    val description = novel.recommendPhrase?.takeIf { it.isNotBlank() } ?: novel.safeDescription
    val hotScore = CountFormatUtils.format(novel.viewsNum ?: 0)
    Row(
        modifier = with(ClickableModifiers) {
            Modifier
                .fillMaxWidth()
                .height(106.dp)
                .onClickNoRipple { onClick(novel) }
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The cover box is 106dp tall, and the 3:4 ratio makes it 79.5dp wide.
        Box(
            modifier = Modifier
                .height(106.dp)
                .aspectRatio(3f / 4f)
        ) {
            NovelAsyncImage(
                modifier = Modifier.fillMaxSize(),
                imageUrl = novel.coverUrl,
                shape = RoundedCornerShape(10.dp),
                contentDescription = novel.title
            )
            // The badge sits over the cover's top-left corner, and its 10dp top-start radius
            // matches the cover's rounded corner so the two outlines line up.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .background(
                        brush = when (rank) {
                            // Only ranks 1 and 2 have their own colors; 3 and any larger rank fall
                            // into the blue branch.
                            1 -> HotRankOrange
                            2 -> HotRankGreen
                            else -> HotRankBlue
                        },
                        shape = RoundedCornerShape(topStart = 10.dp, bottomEnd = 12.dp)
                    )
                    .padding(horizontal = 6.dp, vertical = 2.dp),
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
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            modifier = Modifier
                .weight(1f)
                .height(106.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted title takes the width that is left over and ellipsizes, so the fire
                // icon and count to its right always stay visible.
                Text(
                    modifier = Modifier.weight(1f),
                    text = novel.safeTitle,
                    color = HotTitleColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.width(8.dp))
                Icon(
                    painter = painterResource(R.drawable.ic_hot_recommend_fire),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(2.dp))
                // The formatted view count is inserted into the novel_recommend_count string
                // resource, not shown on its own.
                Text(
                    text = stringResource(R.string.novel_recommend_count, hotScore),
                    color = capsule_tab_selected,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    maxLines = 1
                )
            }
            // Both text lines are skipped when blank, so the bottom row moves no further up,
            // because the spacer below absorbs the freed height.
            if (tags.isNotBlank()) {
                Text(
                    text = tags,
                    modifier = Modifier.padding(top = 4.dp),
                    color = HotMetaColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            if (description.isNotBlank()) {
                Text(
                    text = description,
                    modifier = Modifier.padding(top = 4.dp),
                    color = HotDescColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 19.5.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The weighted spacer fills the rest of the fixed 106dp column, pinning the status row
            // to the bottom edge however many text lines appear above it.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The finished label is shown only for completed books; otherwise the readers
                // count starts the row.
                if (novel.isSafeCompleted) {
                    Text(
                        modifier = Modifier
                            .background(
                                color = HotStatusBg,
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        text = stringResource(R.string.book_status_finished),
                        color = HotStatusText,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 10.sp
                    )
                }
                // 阅读人数为空或不大于 0 时退回浏览数
                Text(
                    text = stringResource(
                        R.string.novel_readers_count,
                        CountFormatUtils.format((novel.readUserCount ?: 0).takeIf { it > 0 } ?: novel.viewsNum ?: 0)
                    ),
                    color = capsule_tab_selected,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 10.sp
                )
                // A missing collectNum is formatted as 0, so the likes label is always present.
                Text(
                    text = stringResource(R.string.novel_likes_count, CountFormatUtils.format(novel.collectNum ?: 0)),
                    color = capsule_tab_selected,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 10.sp
                )
            }
        }
    }
}
