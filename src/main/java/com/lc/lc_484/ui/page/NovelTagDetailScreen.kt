/*
 * Shows the novels under one tag, with a tag strip, three filter rows (word-count cap, progress,
 * category), a paged novel list and a bottom dialog that lists the same tags. NovelTagDetailScreen
 * keeps the chosen tag id and the three filter values in local state. Whenever a selection changes
 * or the user pulls to refresh, it sends all four values to NovelViewModel.refreshNovelListByTag,
 * then draws the lists and loading flags the view model exposes. Scrolling close to the end of the
 * list asks the view model for the next page. TypeSelectedView and SingleMenuComponent turn string
 * lists into tappable rows that report the tapped index, and NovelInfoItem draws one novel card
 * and reports its click.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.NoRippleIconButton
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.ZLoadMoreIndicator
import com.lc.lc_484.ui.component.ZPullToRefreshBox
import com.lc.lc_484.ui.component.dialog.SimpleBottomDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Gray_6
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.viewmodel.NovelViewModel

/**
 * Screen for one tag: tagId is the tag loaded first and tagName is shown as the bar title.
 */
@Composable
fun NovelTagDetailScreen(
    modifier: Modifier = Modifier,
    tagName: String,
    tagId: String,
    viewModel: NovelViewModel = hiltViewModel()
) {
    // Used both by the search icon and when a novel card is opened.
    val controller = localNavController.current

    // 当前选中的标签索引
    var currentSortIndex by remember { mutableIntStateOf(0) }

    // 从ViewModel收集数据
    val selectedTagList by viewModel.selectedTagList.collectAsStateWithLifecycle()
    // wordCount, bookState and categoryList feed the three filter rows, and each tapped index is
    // mapped back to a filter value below, so the order of these lists matters.
    val wordCount by viewModel.wordCount.collectAsStateWithLifecycle()
    val bookState by viewModel.bookState.collectAsStateWithLifecycle()
    val categoryList by viewModel.categoryList.collectAsStateWithLifecycle()

    // 从categoryList获取分类名称列表
    val textViewList = categoryList.mapNotNull { it.categoryName }
    val novelList by viewModel.novelListInfo.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()

    // 加载状态
    val novelListLoading = viewModel.novelListLoading.value
    // These flags drive the refresh spinner, the load-more guard and the footer indicator.
    val novelListRefreshing = viewModel.novelListRefreshing.value
    val novelListLoadingMore = viewModel.novelListLoadingMore.value
    // When this is set, no further page requests are made, and the footer shows it through
    // ZLoadMoreIndicator.
    val novelListNoMore = viewModel.novelListNoMore.value

    // 下拉筛选菜单状态
    var showFilterState by remember { mutableStateOf(false) }

    // 标签ID状态
    var tagIdState by remember { mutableStateOf(tagId) }

    // 筛选条件：字数上限、作品进度、作品分类
    var cardWordCount by remember { mutableStateOf<Int?>(null) }
    // Each filter starts unset (null or empty) and holds what its row last chose; tapping index 0
    // in a row resets it to this starting value.
    var bookStateValue by remember { mutableStateOf("") }
    var novelCategoryId by remember { mutableStateOf("") }

    // 按当前筛选条件重新加载列表
    fun searchNovelList() {
        // Sends the tag and all three filters together, so changing one filter keeps the others in
        // the request.
        viewModel.refreshNovelListByTag(tagIdState, novelCategoryId, bookStateValue, cardWordCount)
    }

    // 初始化数据
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition because the key Unit never changes; this
        // first load uses only the tag argument with no filter values, and the category fetch
        // fills the third filter row.
        viewModel.refreshNovelListByTag(tagId)
        viewModel.getNovelCategoryList()
    }

    // 是否滚动到列表底部附近
    val isScrolledNearBottom by remember(listState) {
        // derivedStateOf lets readers see a change only when the boolean flips, not on every
        // scroll frame.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()

            // The list holds one header item, then the novels, then one footer item, so
            // totalItemsCount is novels + 2 and the threshold total - 2 is the index of the last
            // novel. With 10 novels, total is 12 and the threshold is 10, so the check turns true
            // once the tenth novel (index 10) is visible.
            layoutInfo.totalItemsCount > 0 &&
                    lastVisibleItem != null &&
                    lastVisibleItem.index >= layoutInfo.totalItemsCount - 2 // 提前2个item加载
        }
    }

    // 监听滚动事件并触发加载更多
    LaunchedEffect(isScrolledNearBottom, novelList.size, novelListLoading, novelListNoMore) {
        // The effect restarts when any key changes, for example when a page arrives and the list
        // grows, so it checks again while the user stays at the bottom. The empty-list guard
        // matters because the footer alone can sit near the bottom.
        if (isScrolledNearBottom && novelList.isNotEmpty() && !novelListLoading && !novelListNoMore) {
            viewModel.loadMoreNovelListByTag()
        }
    }

    // The back button comes from AppScaffold, and the actions slot holds only the search icon.
    AppScaffold(title = tagName, showBack = true, actions = {
        NoRippleIconButton(onClick = {}) {
            // Keying remember on controller keeps the same lambda across recompositions. The
            // button's own onClick is empty, so opening search depends only on the icon's click
            // modifier.
            val rememberOnSearch = remember(controller) {
                {
                    controller.navigate(Screen.Search.route)
                }
            }
            Icon(
                painterResource(R.mipmap.ic_search_black), contentDescription = stringResource(R.string.desc_search), modifier = Modifier
                    .size(24.dp)
                    .onClickNoRipple(onClick = rememberOnSearch)
            )
        }
    }) {

        // Pull to refresh sends the same request as searchNovelList, with the current tag and
        // filters.
        ZPullToRefreshBox(
            modifier = Modifier.fillMaxSize(), isRefreshing = novelListRefreshing, onRefresh = {
                viewModel.refreshNovelListByTag(tagIdState, novelCategoryId, bookStateValue, cardWordCount)
            }) {
            // This listState is the one isScrolledNearBottom reads.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp), state = listState
            ) {
                // The whole filter header is a single lazy item at index 0, which the near-bottom
                // count relies on.
                item {
                    Column(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        Row(
                            modifier = Modifier.height(30.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // 标签列表，可水平滚动
                            LazyRow(
                                modifier = modifier
                                    .weight(1f),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Tapping a tag highlights it by index, switches tagIdState and
                                // reloads with the existing filters. The dialog grid writes the
                                // same state, so both tag lists highlight the same tag.
                                itemsIndexed(selectedTagList) { index, tag ->
                                    SingleMenuComponent(
                                        text = tag.tagName ?: "",
                                        index = index,
                                        selectedIndex = currentSortIndex
                                    ) {
                                        currentSortIndex = it
                                        tagIdState = tag.id?.toString() ?: ""
                                        searchNovelList()
                                    }
                                }
                            }

                            // 筛选图标（带下拉交互）
                            Box(
                                modifier = Modifier
                                    .width(32.dp)
                                    .fillMaxHeight()
                                    .onClickNoRipple {
                                        // Only opens the dialog; it closes through its dismiss
                                        // callback or its arrow icon.
                                        showFilterState = true
                                    }
                                    .padding(start = 16.dp),
                                contentAlignment = Alignment.TopStart
                            ) {

                                Image(
                                    painterResource(R.mipmap.ic_arrow_down),
                                    contentDescription = stringResource(R.string.desc_menu)
                                )
                            }


                        }
                        Spacer(modifier = Modifier.height(12.dp))

                        // v is the tapped index. Indexes 1 to 4 set a cap, and index 0 or any
                        // higher index clears it to null. For example, tapping index 2 sets
                        // cardWordCount to 300000 and reloads.
                        TypeSelectedView(
                            list = wordCount,
                        ) { v: Int ->
                            val endInt = when (v) {
                                1 -> 100000
                                2 -> 300000
                                3 -> 500000
                                4 -> 1000000
                                else -> null
                            }
                            cardWordCount = endInt

                            searchNovelList()

                        }
                        // The progress filter sends the tapped index itself as text: index 3 sends
                        // "3", while index 0 or an index past the end of bookState sends an empty
                        // string.
                        TypeSelectedView(
                            list = bookState,
                        ) { v: Int ->
                            val value = if (v < bookState.size) {
                                if (v != 0) {
                                    "${v}"
                                } else {
                                    ""
                                }
                            } else {
                                ""
                            }
                            bookStateValue = value

                            searchNovelList()
                        }
                        // textViewList drops categories without a name, so the same filter is
                        // applied below to map the tapped index back to the category shown at that
                        // position.
                        TypeSelectedView(
                            list = textViewList,
                        ) { v: Int ->
                            val namedCategories = categoryList.filter { it.categoryName != null }
                            val value = if (v < namedCategories.size) {
                                if (v != 0) {
                                    // Index 0 never sends an id. Index 2 sends
                                    // namedCategories[2].id, or an empty string when that id is
                                    // null.
                                    namedCategories.getOrNull(v)?.id ?: ""
                                } else {
                                    ""
                                }
                            } else {
                                ""
                            }
                            novelCategoryId = value

                            searchNovelList()
                        }
                        HorizontalDivider(
                            modifier = Modifier, thickness = 1.dp, color = Color(0xFFF0EFEF)
                        )

                        Spacer(modifier = Modifier.height(4.dp))
                    }
                }

                // The chosen novel is stored in the view model before navigating, and the detail
                // route carries its id.
                items(novelList) { novel ->
                    NovelInfoItem(novel) { info ->
                        viewModel.setCurrentNovel(info)
                        controller.navigate(Screen.NovelDetail.createRoute(info.id))
                    }
                }

                // 加载更多指示器 - 上拉加载
                item {
                    // The indicator appears only once there are novels. The 200dp spacer is always
                    // present, so this footer item always exists and keeps the item count at
                    // novels + 2.
                    if (novelList.isNotEmpty()) {
                        ZLoadMoreIndicator(
                            novelListLoadingMore, novelListNoMore, modifier = Modifier.padding(vertical = 16.dp)
                        )
                    }
                    // 添加底部空间
                    Spacer(modifier = Modifier.height(200.dp))
                }
            }
        }


        // 标签筛选弹窗
        SimpleBottomDialog(
            visible = showFilterState,
            onDismiss = {
                showFilterState = false
            }
        ) {
            // The dialog content has a fixed 470dp height, and the tag grid scrolls inside what
            // remains below the title bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(470.dp)
                    .padding(start = 16.dp, end = 16.dp, bottom = 38.dp)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.label_tags),
                        modifier = Modifier.align(Alignment.Center),
                        style = AppTypography.black3TextStyle.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400
                        )
                    )
                    // The arrow closes the dialog by clearing the same flag that onDismiss clears.
                    Icon(
                        painter = painterResource(id = R.mipmap.ic_arrow_down),
                        contentDescription = "",
                        modifier = Modifier
                            .size(30.dp)
                            .onClickNoRipple {
                                showFilterState = false
                            }
                            .padding(horizontal = 6.dp)
                            .align(Alignment.CenterEnd)
                    )
                }
                // Three fixed columns. Picking a tag here reloads the list but does not change
                // showFilterState, so the dialog stays open.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    itemsIndexed(selectedTagList) { index, tag ->
                        SingleMenuComponent(
                            text = tag.tagName ?: "",
                            index = index,
                            selectedIndex = currentSortIndex
                        ) {
                            currentSortIndex = it
                            tagIdState = tag.id?.toString() ?: ""
                            searchNovelList()
                        }
                    }
                }
                Spacer(modifier = Modifier.height(30.dp))
            }
        }
    }
}


/**
 * Keeps its own highlighted index, starting at 0, and passes every tap to onSelected, including a
 * repeat tap on the same index, which reloads again. The caller's filter value is never read back,
 * so the highlight follows only the taps made in this row.
 */
@Composable
private fun TypeSelectedView(list: List<String>, onSelected: (Int) -> Unit) {
    var selectedIndex by remember { mutableIntStateOf(0) }
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        itemsIndexed(list) { index, item ->
            SingleMenuComponent(
                text = item,
                index = index,
                selectedIndex = selectedIndex
            ) {
                selectedIndex = it
                onSelected(it)
            }
        }
    }

}

/**
 * Draws text in Red_E93A36 when selectedIndex equals index and in Black_3 otherwise; a null
 * selectedIndex highlights nothing. A tap sends index back, so the caller decides which item is
 * selected. fontSize is applied in sp.
 */
@Composable
private fun SingleMenuComponent(
    modifier: Modifier = Modifier,
    text: String, index: Int, selectedIndex: Int?, fontSize: Float = 14f, onClick: (Int) -> Unit
) {
    Box(
        modifier = modifier
            .onClickNoRipple {
                onClick(index)
            }
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (selectedIndex == index) Red_E93A36 else Black_3,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.W400
        )
    }
}

/**
 * The card is 124dp tall with 12dp padding, which leaves 100dp for the cover; at an aspect ratio
 * of 0.75 the cover is 75dp wide. The text column takes the remaining width through weight(1f).
 */
@Composable
private fun NovelInfoItem(info: NovelInfo, onClick: (NovelInfo) -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(124.dp)
            .roundedBackground()
            .clickable { onClick(info) }
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .height(100.dp)
                    .aspectRatio(0.75f),
                contentAlignment = Alignment.TopStart
            ) {
                NovelAsyncImage(imageUrl = info.coverUrl)
            }

            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // A null title falls back to the unknown_title string, and the title is cut to
                    // one line so the score beside it stays visible.
                    Text(
                        text = info.title ?: stringResource(R.string.unknown_title),
                        color = Black_3,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The score text is safeScore followed by the unit_score string.
                    Text(
                        text = "${info.safeScore}${stringResource(R.string.unit_score)}",
                        style = AppTypography.redTextStyle
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = info.safeDescription,
                    color = Gray_6,
                    fontSize = 12.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The chapter count is passed as the format argument of the total_chapters string.
                Text(
                    text = stringResource(R.string.total_chapters, info.safeChapterCount),
                    color = Gray_9,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
