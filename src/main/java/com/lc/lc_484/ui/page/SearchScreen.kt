/*
 * Search page for novels and short dramas, built on state from SearchViewModel. SearchScreen
 * collects the view model's flows and shows one of two bodies. When isSearching is false it shows
 * the history tags and a horizontal pager of rank lists. When it is true it shows either a novel
 * list or a two-column playlet grid, chosen by searchType and shouldShowNovel. Searches start from
 * the search bar or a history tag and both call model.onSearch. The rank data is requested once on
 * entry, and RankListView then reads it from novelCategoryMap.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.SearchBar
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Brown_A03905
import com.lc.lc_484.ui.theme.Gray_6
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.ui.theme.White
import com.lc.lc_484.viewmodel.SearchViewModel

/**
 * Root composable of the search page. It only reads view model state and forwards user actions to
 * the view model or the nav controller. It holds no state of its own beyond the remembered focus
 * helper.
 */
@Composable
fun SearchScreen(
    modifier: Modifier = Modifier,
    model: SearchViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // values only update while the page is visible.
    val searchHistory by model.searchHistory.collectAsStateWithLifecycle()
    val searchText by model.searchText.collectAsStateWithLifecycle()
    val searchResultList by model.searchResultList.collectAsStateWithLifecycle()
    val playletSearchResult by model.playletSearchResult.collectAsStateWithLifecycle()
    val searchTags by model.searchTags.collectAsStateWithLifecycle()
    val isSearching by model.isSearching.collectAsStateWithLifecycle()
    val searchType by model.searchType.collectAsStateWithLifecycle()
    // When false, the novel tab is hidden and the effect below forces the search type to the
    // playlet value.
    val shouldShowNovel = collectShouldShowNovel()
    val navController = localNavController.current
    
    // 收起键盘和清除焦点的函数
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on both focus objects, so one lambda instance survives recompositions.
    // keyboardController may be null, and then only the focus is cleared.
    val clearFocusAndHideKeyboard = remember(focusManager, keyboardController) {
        {
            focusManager.clearFocus(force = true)
            keyboardController?.hide()
        }
    }
    
    // 不显示小说时锁定为短剧搜索
    LaunchedEffect(shouldShowNovel) {
        // Re-runs whenever shouldShowNovel changes, but only ever sets type 1. If novels become
        // visible again, searchType is not switched back to 0.
        if (!shouldShowNovel) model.updateSearchType(1)
    }
    
    // 加载排行榜数据
    LaunchedEffect(Unit) {
        // A Unit key means this runs once each time the screen enters composition, not on every
        // recomposition.
        model.getNovelRankByCategory()
    }
    
    AppScaffold(
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
            ) {
                // Holds the search bar, which takes the remaining width through weight(1f), and
                // the cancel text at its natural width.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clipToBounds()
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onSearch passes shouldShowNovel together with the text, then drops focus so
                    // the keyboard does not cover the results.
                    SearchBar(
                        modifier = Modifier.weight(1f),
                        initialSearchText = searchText,
                        editable = true,
                        hint = stringResource(R.string.search_novel_hint),
                        onSearch = { text ->
                            model.onSearch(text, shouldShowNovel)
                            // 在搜索时收起键盘和清除焦点
                            clearFocusAndHideKeyboard()
                        }
                    )
                    Text(
                        text = stringResource(R.string.action_cancel),
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .onClickNoRipple {
                                // The text is cleared in both branches. While results are showing,
                                // cancel returns to the history view by clearing the results and
                                // reloading history, and the user stays on the page. Only from the
                                // history view does it leave the page.
                                model.updateSearchText("")
                                if (isSearching) {
                                    model.onCleanSearchResult()
                                    model.fetchSearchHistory()
                                } else {
                                    navController.popBackStack()
                                }
                            },
                        style = AppTypography.black3TextStyle
                    )
                }
                // Tabs appear only while results are shown and novels are allowed. A tab's index
                // is passed straight to updateSearchType, so tab order fixes the meaning: 0 is
                // novel, 1 is drama.
                if (isSearching && shouldShowNovel) {
                    Spacer(modifier = Modifier.height(16.dp))
                    SearchResultTypeTabs(
                        selectedIndex = searchType,
                        onSelect = { index ->
                            // 在切换Tab时收起键盘和清除焦点
                            clearFocusAndHideKeyboard()
                            model.updateSearchType(index)
                        }
                    )
                }
            }
        },
        content = { innerPadding ->
            if (isSearching) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                    ) {
                        // Novels are shown only for type 0 with novels allowed. Every other
                        // combination shows playlets. So when novels are hidden, the playlet grid
                        // appears even before the effect above has updated searchType.
                        if (searchType == 0 && shouldShowNovel) {
                            SearchResult(searchResultList) {
                                navController.navigate(Screen.NovelDetail.createRoute(it.id!!))
                            }
                        } else {
                            // The route takes the playlet id and its first episode's id. When
                            // there is no first episode, an empty episode id is passed.
                            PlayletSearchResult(playletSearchResult) { vo ->
                                navController.navigate(
                                    Screen.ShortVideoDetail.createRoute(
                                        videoId = vo.safeId,
                                        episodeId = vo.firstEpisode?.safeId.orEmpty()
                                    )
                                )
                            }
                        }
                    }
                }
            } else {
                // 未搜索状态：LazyColumn 需要占满整个可用空间
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // The history title row is always present, even with no history, so the clear
                    // icon stays reachable.
                    item {
                        TitleView {
                            model.clearSearchHistory()
                        }
                    }
                    if (searchHistory.isNotEmpty()) {
                        item {
                            // FlowRow wraps the tags onto as many rows as needed, with 12dp gaps
                            // both ways.
                            FlowRow(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                searchHistory.forEach { tag ->
                                    TagView(tag = tag) {
                                        // The text is set before searching so the search bar shows
                                        // the tapped tag. The search then runs with the same novel
                                        // flag as a typed search.
                                        model.updateSearchText(it)
                                        model.onSearch(it, shouldShowNovel)
                                        clearFocusAndHideKeyboard()
                                    }
                                }
                            }
                        }
                    }
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    item {
                        // The rank pager is the last item of the history list, after a 16dp gap.
                        RankListView(model)
                    }
                }
            }
        }
    )
}

/**
 * Two equal-width tabs. The selected one is drawn larger, bold and red, with an indicator image
 * under it.
 */
@Composable
private fun SearchResultTypeTabs(
    selectedIndex: Int,
    onSelect: (Int) -> Unit
) {
    // The order of these labels defines the indexes handed to onSelect: novel is 0 and drama is 1.
    val labels = listOf(
        stringResource(R.string.nav_novel),
        stringResource(R.string.nav_drama)
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        labels.forEachIndexed { index, label ->
            val isSelected = index == selectedIndex
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .onClickNoRipple {
                        onSelect(index)
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = label,
                    fontSize = if (isSelected) 16.sp else 14.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    color = if (isSelected) Red_E93A36 else Gray_6
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The indicator slot is always 20×4dp, so selecting a tab does not shift the
                // label. Only the selected tab draws the image into it.
                Box(
                    modifier = Modifier
                        .width(20.dp)
                        .height(4.dp)
                ) {
                    if (isSelected) {
                        Image(
                            painter = painterResource(R.mipmap.tab_indicator),
                            contentDescription = stringResource(R.string.desc_tab_indicator),
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                }
            }
        }
    }
}

/**
 * Novel result list. A null result and an empty records list both lead to the empty-state message.
 */
@Composable
private fun SearchResult(result: PageListInfo<NovelInfo>?, onItemClick: (NovelInfo) -> Unit) {
    val list = result?.records ?: emptyList()
    if (list.isEmpty()) {
        // 空结果状态
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(R.string.search_novel_no_result),
                fontSize = 16.sp,
                color = Gray_6
            )
            Text(
                stringResource(R.string.search_novel_try_another_keyword),
                fontSize = 14.sp,
                color = Black_3,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // This 4dp spacer plus the 12dp spacedBy gap form the space above the first row. The
            // closing 16dp spacer pads the end the same way.
            item {
                Spacer(modifier = Modifier.height(4.dp))
            }
            items(list) { novel ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onClickNoRipple {
                            onItemClick(novel)
                        }
                ) {
                    Row(
                        modifier = Modifier.padding(vertical = 8.dp, horizontal = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The cover takes 30% of the width available to the row, and its height is
                        // width / 0.75. A 90dp-wide cover is therefore 120dp tall.
                        NovelAsyncImage(
                            modifier = Modifier.fillMaxWidth(.3f).aspectRatio(0.75f),
                            imageUrl = novel.coverUrl,
                            shape = RoundedCornerShape(4.dp),
                            contentDescription = novel.title
                        )
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.SpaceAround
                        ) {
                            Text(
                                novel.safeTitle,
                                style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.Bold),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            Text(
                                stringResource(R.string.search_novel_info_format, novel.safeChapterCount, novel.safeScore),
                                style = AppTypography.gray9TextStyle,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * Playlet result grid. It takes a non-null list, so only an empty list leads to the empty-state
 * message.
 */
@Composable
private fun PlayletSearchResult(
    list: List<PlayletInfo>,
    onItemClick: (PlayletInfo) -> Unit
) {
    if (list.isEmpty()) {
        // 空结果状态
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(R.string.search_video_no_result),
                fontSize = 16.sp,
                color = Gray_6
            )
            Text(
                stringResource(R.string.search_video_try_another_keyword),
                fontSize = 14.sp,
                color = Black_3,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    } else {
        // 搜索结果：使用 LazyVerticalGrid 显示短剧（两列）
        LazyVerticalGrid(
            modifier = Modifier.fillMaxSize(),
            columns = GridCells.Fixed(2),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each cell is a cover plus a one-line title. Tapping anywhere in the cell passes that
            // playlet to onItemClick.
            items(list) { item ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onClickNoRipple { onItemClick(item) },
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // 封面
                    NovelAsyncImage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(3f / 4f),
                        imageUrl = item.coverImage,
                        shape = RoundedCornerShape(4.dp),
                        contentDescription = item.safeTitle
                    )
                    // 标题
                    Text(
                        text = item.safeTitle,
                        style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.Medium),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/**
 * A history tag chip that passes its own text back on tap.
 */
@Composable
private fun TagView(tag: String, onClick: (String) -> Unit) {
    // Because clickable comes after padding in the chain, taps register on the area inside the
    // 12dp/6dp padding, while the white background covers the padded box.
    Box(
        modifier = Modifier
            .background(
                color = White, shape = RoundedCornerShape(6.dp)
            )
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clickable { onClick(tag) }) {
        Text(
            tag, style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp)
        )
    }
}

/**
 * Header row of the history section. SpaceBetween puts the label at the left edge and the delete
 * icon at the right edge.
 */
@Composable
private fun TitleView(onClear: () -> Unit) {
    Row(
        modifier = Modifier
            .height(44.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            stringResource(R.string.search_novel_history),
            style = TextStyle(
                color = Gray_6, fontSize = 14.sp, fontWeight = FontWeight.W400
            )
        )
        Box(
            modifier = Modifier.clickable {
                onClear.invoke()
            }
        ) {
            Image(
                painter = painterResource(R.mipmap.ic_delete),
                contentDescription = stringResource(R.string.search_novel_clear_history_desc),
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

/**
 * 排行榜 TAB 列表
 */
@Composable
private fun RankListView(model: SearchViewModel) {
    // The map's entries are copied into a list so pages can be reached by index. Keying remember
    // on the map rebuilds the list only when a new map is emitted. Page order follows the map's
    // iteration order.
    val novelCategoryMap by model.novelCategoryMap.collectAsStateWithLifecycle()
    val novelCategoryMapList = remember(novelCategoryMap) {
        novelCategoryMap.entries.toList()
    }
    
    // The page count is read through a lambda from the current list, so the pager follows list
    // size changes. An empty map gives a pager with no pages.
    val pagerState = rememberPagerState(pageCount = { novelCategoryMapList.size })
    
    // Pages are a fixed 256dp wide with 16dp spacing, so on screens wider than that the next
    // category's page shows beside the current one.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        pageSize = PageSize.Fixed(256.dp),
        pageSpacing = 16.dp,
        pageContent = { page ->
            val categoryAndNovels = novelCategoryMapList[page]
            val categoryName = categoryAndNovels.key
            Box(
                modifier = Modifier
                    .height(690.dp)
                    .width(256.dp)
            ) {
                Image(
                    painter = painterResource(R.mipmap.bg_search_rank),
                    contentDescription = stringResource(R.string.search_bg_desc),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                NovelItemList(page, categoryName, categoryAndNovels.value)
            }
        }
    )
}

/**
 * One category's rank card: the category name, then a scrolling list of its novels in the order
 * given.
 */
@Composable
private fun NovelItemList(
    page: Int,
    categoryName: String,
    list: List<NovelInfo>
) {
    // The nav controller is read here rather than passed down, so tapping a ranked novel opens its
    // detail page directly.
    val navController = localNavController.current
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 12.dp, top = 12.dp, end = 16.dp, bottom = 16.dp)
    ) {
        Text(
            text = categoryName,
            color = Brown_A03905,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500
        )
        Spacer(modifier = Modifier.height(16.dp))
        // This 16dp padding is added inside the column's own padding, so list rows sit further in
        // than the category title.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Ranks are 1-based: the item at index 0 gets rank 1, index 3 gets rank 4.
            itemsIndexed(list) { index, novelInfo ->
                RankItem(
                    rank = index + 1,
                    info = novelInfo,
                    onItemClick = {
                        navController.navigate(Screen.NovelDetail.createRoute(it.id!!))
                    }
                )
            }
        }
    }
}

/**
 * 排行项组件
 */
@Composable
private fun RankItem(
    rank: Int,
    info: NovelInfo,
    onItemClick: (NovelInfo) -> Unit
) {
    // A fixed 48dp row. The cover fills that height at a 0.75 ratio, so it is 36dp wide. The 25dp
    // rank slot and 8dp spacer come before it.
    Row(
        Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(Color.Transparent)
            .clickable {
                onItemClick(info)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 排名
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(25.dp),
            contentAlignment = Alignment.Center
        ) {
            // Ranks 1 to 3 show a badge image. Rank 4 and above show the number as light-grey
            // text.
            if (rank < 4) {
                RankImage(rank)
            } else {
                Text(
                    rank.toString(),
                    color = Color(0xFFC9C5BB),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W500
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        // 封面
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(0.75f),
            imageUrl = info.coverUrl,
            shape = RoundedCornerShape(4.dp),
            contentDescription = info.title
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.SpaceAround
        ) {
            Text(
                info.safeTitle,
                style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.Bold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                stringResource(R.string.search_novel_info_format, info.safeChapterCount, info.safeScore),
                style = AppTypography.gray9TextStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
fun RankImage(rank: Int) {
    // Maps ranks 1 to 3 to their own badges and falls back to the first badge for any other value.
    // RankItem only calls this for ranks below 4, and itemsIndexed ranks start at 1.
    val resourceId = when (rank) {
        1 -> R.mipmap.ic_top_1
        2 -> R.mipmap.ic_top_2
        3 -> R.mipmap.ic_top_3
        else -> R.mipmap.ic_top_1
    }
    Image(
        painter = painterResource(resourceId),
        contentDescription = "rank_$rank",
        modifier = Modifier
            .width(24.dp)
            .height(24.dp)
    )
}
