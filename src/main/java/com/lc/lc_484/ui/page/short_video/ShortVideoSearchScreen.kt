/*
 * Renders the short-video search page from a VideoSearchViewModel, whose history, search text,
 * searching flag, hot playlet list and result list are collected as Compose state so that each
 * emission recomposes the page. On first composition a LaunchedEffect asks the model to load the
 * history and the hot list. The isSearching flag picks the body: either SearchResultView with a
 * paged two-column grid, or a LazyColumn holding the history tags and a hot ranking of at most six
 * entries. Two pieces of local state, expandedState and dialogVisible, are shared by the history
 * title row, every history tag and the delete-all dialog. The dialog is composed after the
 * scaffold, so it draws over the page.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.SearchBar
import com.lc.lc_484.ui.component.ZRefreshLoadMoreStaggeredGrid
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.component.video.VideoBigVerticalCard
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.viewmodel.VideoSearchViewModel

/**
 * Entry composable for the page; the model comes from Hilt scoped to the current navigation entry,
 * and all search actions (typing, submitting, clearing, deleting history, loading more) are
 * forwarded to it rather than handled here.
 */
@Composable
fun ShortVideoSearchScreen(
    modifier: Modifier = Modifier,
    model: VideoSearchViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates that arrive while the page is in the background show up when it returns.
    val searchHistory by model.searchHistory.collectAsStateWithLifecycle()
    val searchText by model.searchText.collectAsStateWithLifecycle()
    val isSearching by model.isSearching.collectAsStateWithLifecycle()
    val hotPlayletList by model.hotPlayletList.collectAsStateWithLifecycle()
    val controller = LocalNavController.current
    // True while the history is in edit mode; the title row and every tag read it. It is held with
    // remember, so it resets to false when the screen leaves composition or is recreated.
    var expandedState by remember { mutableStateOf(false) }
    // Drives the delete-all confirmation dialog below; only the title row's delete-all action sets
    // it to true.
    var dialogVisible by remember { mutableStateOf(false) }
    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recomposition; both loads are started one after the other in the same coroutine.
    LaunchedEffect(Unit) {
        model.fetchSearchHistory()
        model.fetchHotPlayletList()
    }
    AppScaffold(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves the page by popping the navigation back stack.
                IconButton(
                    onClick = {
                        controller.popBackStack()
                    },
                    modifier = Modifier
                ) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }

                // Every keystroke goes to updateSearchText, and searchText flows back from the
                // model, so the model's value is what the field shows. A keyboard search submits
                // the typed string, and the clear icon calls onCleanSearchResult.
                SearchBar(
                    Modifier.weight(1f),
                    searchText,
                    true,
                    hint = stringResource(R.string.search_video_hint),
                    showClearIcon = true,
                    onValueChange = { model.updateSearchText(it) },
                    onSearch = { model.onSearch(it) },
                    onClear = { model.onCleanSearchResult() },
                )

                // Submits the current searchText state, which is the same path as a keyboard
                // search but triggered by a button tap.
                TextButton(onClick = { model.onSearch(searchText) }) {
                    Text(stringResource(R.string.search), style = AppTypography.black3TextStyle)
                }
            }
        },
        content = { paddingValues ->
            if (isSearching) {
                // The empty callback is a no-op; result taps are routed inside SearchResultView
                // through model.onPlayletItemClick instead.
                SearchResultView(model = model, function = {})
            } else {
                // Non-search body. It holds the history title, the history tags (only when there
                // are any) and the hot ranking section, each as its own lazy item.
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The title row is emitted even when the history is empty, so the edit and
                    // delete-all controls stay reachable.
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                        // The title row has two steps. The trash icon (function) enters edit
                        // mode, while "delete all" (function1) opens the confirmation dialog,
                        // which calls clearSearchHistory(null) on confirm.
                        HistoryTitleView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            isEditing = expandedState,
                            function = { expandedState = true },
                            function1 = { dialogVisible = true },
                            function2 = { expandedState = false },
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                    }

                    // The tag block is skipped entirely for an empty list, leaving the title
                    // directly above the hot section.
                    if (searchHistory.isNotEmpty()) {
                        item {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // Splits the history into rows of two. For example, five entries
                                // give rows of 2, 2 and 1, and in the last row the single tag is
                                // the only weighted child, so it stretches across the full width.
                                searchHistory.chunked(2).forEach { rowItems ->
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // Each tag gets two actions. function deletes just this
                                        // entry by passing the string to clearSearchHistory (the
                                        // dialog passes null instead), and function1 copies the
                                        // entry into the search field before searching for it, so
                                        // the bar shows what was searched.
                                        rowItems.forEach { s ->
                                            TagView(
                                                modifier = Modifier.weight(1f),
                                                s = s,
                                                isEditing = expandedState,
                                                function = { model.clearSearchHistory(s) },
                                                function1 = {
                                                    model.updateSearchText(s)
                                                    model.onSearch(s)
                                                }
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Hot ranking section with fixed spacing above and below.
                    item {
                        Spacer(modifier = Modifier.height(30.dp))
                        // Background gradient runs top to bottom from pale pink to transparent, so
                        // it fades into the page.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .roundedBackground(
                                    listOf(Color(0xFFFFE5E5), Color(0xFFFFF9F7), Color.Transparent),
                                    orientation = Orientation.Vertical
                                )
                                .padding(20.dp)
                        ) {
                            HotSearchHeader()
                            Spacer(modifier = Modifier.height(20.dp))
                            // Only the first six hot entries are passed. A tap opens the detail
                            // route built from the entry's safeId.
                            HotSearchGrid(
                                list = hotPlayletList.take(6),
                                onItemClick = { movie ->
                                    controller.navigate(Screen.ShortVideoDetail.createRoute(movie.safeId))
                                },
                            )
                        }
                        Spacer(modifier = Modifier.height(30.dp))
                    }
                }
            }
        },
    )

    // Composed outside AppScaffold so it overlays the whole page; dismissing it, cancelling or
    // confirming all set dialogVisible back to false.
    SimpleCenterDialog(
        visible = dialogVisible,
        onDismiss = { dialogVisible = false },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.action_delete_all),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                Spacer(modifier = Modifier.height(21.dp))
                Text(
                    stringResource(R.string.dialog_confirm_delete_history),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400
                    )
                )
                Spacer(modifier = Modifier.height(36.dp))
                // On confirm the dialog is hidden first, then clearSearchHistory(null) asks the
                // model to clear the whole history; edit mode is left as it was.
                DialogButtonGroup(
                    onCancel = { dialogVisible = false },
                    onConfirm = {
                        dialogVisible = false
                        model.clearSearchHistory(null)
                    }
                )
            }
        }
    )
}

/**
 * Grid of ranked hot cards, three per row. It sits inside a LazyColumn item, and a vertically
 * scrolling lazy grid cannot be measured with unbounded height, so it is given an explicit height
 * computed from the row count.
 */
@Composable
fun HotSearchGrid(
    list: List<PlayletInfo>,
    onItemClick: (PlayletInfo) -> Unit
) {
    val adjustedList = list.take(6)
    val columnCount = 3
    // Ceiling division of the item count by three. For example, 6 items give (6 + 2) / 3 = 2 rows,
    // 4 items also give 2 rows, and an empty list gives 0 rows and a 0 dp tall grid.
    val rows = (adjustedList.size + columnCount - 1) / columnCount
    // Each row is budgeted 200 dp, so two rows make the grid 400 dp tall; the 10 dp row spacing is
    // not included in this sum.
    val cardHeight = 200
    val gridHeight = (rows * cardHeight).dp

    LazyVerticalGrid(
        columns = GridCells.Fixed(columnCount),
        modifier = Modifier
            .fillMaxWidth()
            .height(gridHeight),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Passes onItemClick through unchanged, so the card hands back the PlayletInfo it shows.
        itemsIndexed(adjustedList) { index, item ->
            VideoRankCard(index + 1, item, onItemClick)
        }
    }
}

/**
 * One history entry drawn as a grey rounded chip. The whole chip runs function1 on tap, and in
 * edit mode a small close icon is added that runs function.
 */
@Composable
private fun TagView(
    modifier: Modifier = Modifier,
    s: String,
    isEditing: Boolean = false,
    function: () -> Unit = {},
    function1: () -> Unit,
) {
    Box(
        modifier = modifier
            .background(color = Color(0xFFF7F7F7), shape = RoundedCornerShape(4.dp))
            .padding(horizontal = 12.dp, vertical = 0.dp)
            .onClickNoRipple(
                onClick = function1,
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Kept to one line with an ellipsis, because the chip shares its row with a second
            // equal-width chip.
            Text(
                text = s,
                style = TextStyle(
                    color = Color(0xFF666666),
                    fontSize = 13.sp
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The delete icon exists only in edit mode, so outside edit mode a tap anywhere on the
            // chip can only trigger the search.
            if (isEditing) {
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = stringResource(R.string.desc_delete),
                    modifier = Modifier
                        .size(14.dp)
                        .onClickNoRipple(onClick = function),
                    tint = Color(0xFFCCCCCC)
                )
            }
        }
    }
}

/**
 * Title row for the history section that swaps its right side on isEditing. In edit mode it shows
 * delete-all and done, where function2 is the done action that leaves edit mode; otherwise it
 * shows only the trash image.
 */
@Composable
private fun HistoryTitleView(
    modifier: Modifier = Modifier,
    isEditing: Boolean,
    function: () -> Unit,
    function1: () -> Unit = {},
    function2: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Left-hand label; SpaceBetween pushes whichever controls follow to the right edge.
        Text(
            text = stringResource(R.string.search_video_history),
            style = TextStyle(
                color = com.lc.lc_484.ui.theme.Black_3,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        )
        if (isEditing) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.action_delete_all),
                    color = Color(0xFF999999),
                    fontSize = 13.sp,
                    modifier = Modifier.onClickNoRipple(onClick = function1)
                )
                Spacer(modifier = Modifier.width(12.dp))
                // A short 12 dp divider keeps the separator at text height between the two
                // actions.
                VerticalDivider(
                    modifier = Modifier.height(12.dp),
                    color = Color(0xFFE5E5E5)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = stringResource(R.string.action_done),
                    color = Color(0xFFE93A36),
                    fontSize = 13.sp,
                    modifier = Modifier.onClickNoRipple(onClick = function2)
                )
            }
        } else {
            // The trash image shown outside edit mode; tapping it runs function.
            Box(
                modifier = Modifier.onClickNoRipple(onClick = function),
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    modifier = Modifier.size(20.dp),
                    painter = painterResource(R.mipmap.ic_delete_1),
                    contentDescription = ""
                )
            }
        }
    }
}

/**
 * Title for the hot section, with a badge image drawn over its top-right corner.
 */
@Composable
private fun HotSearchHeader() {
    // With unbounded wrapContentSize the box takes the size of its widest child, the title text,
    // so the TopEnd image lands over the end of the title.
    Box(
        modifier = Modifier.wrapContentSize(
            unbounded = true
        ),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = buildAnnotatedString {
                withStyle(style = SpanStyle(color = com.lc.lc_484.ui.theme.Black_3)) { append(
                    stringResource(R.string.title_short_video)
                ) }
                withStyle(style = SpanStyle(color = com.lc.lc_484.ui.theme.Red_E93A36)) { append(
                    stringResource(R.string.title_hot_search_rank)
                ) }
            },
            modifier = Modifier.padding(end = 0.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold)

        // The 21 dp badge is shifted 4 dp right and 4 dp up from the box's top-right corner, so it
        // pokes out past the title.
        Image(
            painter = painterResource(R.mipmap.ic_video_search_rank),
            contentDescription = stringResource(R.string.desc_hot),
            modifier = Modifier
                .size(21.dp)
                .align(Alignment.TopEnd)
                .padding(end = 0.dp)
                .absoluteOffset(x = 4.dp, y = (-4).dp)
        )
    }
}

/**
 * A rank card showing the cover with a rank badge, then the title and a hot-value line. The whole
 * column is tappable and passes info to function; it is internal, so other files in the module can
 * reuse it.
 */
@Composable
internal fun VideoRankCard(
    i: Int,
    info: PlayletInfo,
    function: (PlayletInfo) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .onClickNoRipple(
                onClick = { function(info) },
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The cover fills the cell width at a 0.75 width-to-height ratio, so a 100 dp wide
            // cell gets a cover about 133 dp tall. Its description is the title.
            NovelAsyncImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.75f),
                imageUrl = info.safeCoverUrl,
                contentDescription = info.safeTitle
            )
            // A 24 by 16 dp badge placed at the cover's top-start corner, with the rank number
            // centred over a background image.
            Box(
                modifier = Modifier.width(24.dp).height(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_top_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // This shows the value passed as i, and HotSearchGrid passes the one-based rank
                // (the itemsIndexed index plus one).
                Text(
                    text = "$i",
                    color = com.lc.lc_484.ui.theme.brown_7D5517,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    lineHeight = 14.sp
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        Text(
            text = info.safeTitle,
            style = AppTypography.black3TextStyle.copy(fontSize = 12.sp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(Modifier.height(8.dp))
        // Appends a localized suffix to the model's count string and trims it to one line.
        Text(
            text = info.safeSearchCntStr + stringResource(R.string.suffix_hot_search_value),
            style = AppTypography.gray9TextStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Search results view. It collects searchResultList itself and shows either a no-result message or
 * a paged two-column staggered grid.
 */
@Composable
private fun SearchResultView(
    modifier: Modifier = Modifier,
    model: VideoSearchViewModel,
    function: (PlayletInfo) -> Unit,
) {
    val controller = LocalNavController.current
    // Collected here rather than in the parent, so only this view recomposes when results change.
    val state by model.searchResultList.collectAsStateWithLifecycle()
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // An empty list shows the two centred no-result lines instead of the grid.
        if (state.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.search_video_no_result),
                    color = com.lc.lc_484.ui.theme.Gray_6,
                    fontSize = 16.sp,
                )
                Text(
                    text = stringResource(R.string.search_video_try_another_keyword),
                    modifier = Modifier.padding(top = 8.dp),
                    color = com.lc.lc_484.ui.theme.Black_3,
                    fontSize = 14.sp,
                )
            }
        } else {
            // Pull-to-refresh is off; reaching the end calls loadMoreSearch. dataLoading and
            // dataNoMore are handed straight from the model to the grid, and the incoming modifier
            // is applied to the grid, not to the outer box.
            ZRefreshLoadMoreStaggeredGrid(
                modifier = modifier,
                enableRefresh = false,
                dataLoading = model.dataLoading,
                dataNoMore = model.dataNoMore,
                items = state,
                columns = StaggeredGridCells.Fixed(2),
                verticalItemSpacing = 10.dp,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                contentPadding = PaddingValues(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 20.dp),
                onLoadMore = { model.loadMoreSearch() },
                itemContent = { _, item ->
                    VideoBigVerticalCard(
                        item = item,
                        onClick = { info -> model.onPlayletItemClick(controller, info) }
                    )
                }
            )
        }
    }
}
