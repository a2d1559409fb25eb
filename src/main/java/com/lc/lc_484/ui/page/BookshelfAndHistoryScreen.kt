/*
 * Shows a two-tab screen for the user's bookshelf and reading history, with both lists and the
 * batch-delete state held in MineViewModel flows. BookshelfAndHistoryScreen owns the selected tab
 * and the dialog flag, loads both lists once on entry, and switches its top bar between a normal
 * bar and a delete bar according to the view model's delete flag. BookshelfView and
 * ReadHistoryItem show a placeholder when their list is empty and otherwise hand the list to
 * NovelListView. NovelListView wraps the list in a refresh/load-more column and sends each tap
 * either to delete selection or to the novel detail route. NovelItemView draws one row and, for
 * history rows, offers adding the novel to the bookshelf; tab index 0 means bookshelf, and that
 * boolean is passed to each view-model call that must know which list to act on.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.BackgroundContainer
import com.lc.lc_484.ext.ClickableModifiers.onClick
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.AuthorInfoView
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.CustomCircularCheckbox
import com.lc.lc_484.ui.component.HorizontalTabBar
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.viewmodel.MineViewModel
import com.lc.lc_484.viewmodel.NovelDetailViewModel

/**
 * Entry composable; every check below compares the tab to 0, so initialTab 0 opens the bookshelf
 * and any other value opens the history tab.
 */
@Composable
fun BookshelfAndHistoryScreen(
    initialTab: Int,
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel()
) {
    val navController = localNavController.current

    val tabTitles = listOf(
        stringResource(R.string.bookshelf_tab_bookshelf),
        stringResource(R.string.bookshelf_tab_history)
    )

    // Remembered without a key, so initialTab is read only on the first composition; a later
    // initialTab does not reset the tab, and plain remember loses the choice when the activity is
    // recreated.
    val selectedIndex = remember {
        mutableIntStateOf(initialTab)
    }
    val isDelete by model.isDeleteState.collectAsStateWithLifecycle()
    val isAllSelected by model.isAllSelected.collectAsStateWithLifecycle()
    val bookDeleteList by model.bookDeleteList.collectAsStateWithLifecycle()
    // Local flag for the success dialog; it becomes true only through the callback given to
    // onDeleteData.
    var showDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once each time the screen enters composition and fetches both
    // lists whatever the tab. History rows also read the bookshelf list to decide whether a novel
    // is already added.
    LaunchedEffect(Unit) {
        model.getBookshelfList()
        model.getReadRecordList()
    }

    AppScaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxWidth()
                    .height(44.dp)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {

                // The delete bar replaces the tab bar, so the tab cannot change during a delete
                // session. The booleans passed to checkedDeleteAll and onDeleteData therefore
                // match the one given to updateBookshelfMode.
                if (isDelete) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Row(
                            modifier = Modifier.width(60.dp).onClickNoRipple {
                                // Passes the current list and the negation of isAllSelected: when
                                // every item is selected, a tap asks to deselect all; otherwise it
                                // asks to select all.
                                model.checkedDeleteAll(selectedIndex.intValue == 0, !isAllSelected)
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The checkbox only mirrors isAllSelected; its empty onCheckedChange
                            // leaves all handling to the enclosing Row's click.
                            CustomCircularCheckbox(
                                modifier = Modifier.size(16.dp),
                                checked = isAllSelected,
                                onCheckedChange = { })
                            Spacer(Modifier.width(4.dp))
                            Text(
                                stringResource(R.string.action_select_all),
                                style = AppTypography.gray6TextStyle.copy(fontSize = 16.sp)
                            )
                        }
                        Spacer(Modifier.weight(1f))
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = stringResource(R.string.bookshelf_all_books),
                                style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.Bold)
                            )
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                                Text(
                                    text = stringResource(R.string.bookshelf_selected),
                                    style = AppTypography.gray6TextStyle.copy(fontSize = 12.sp)
                                )
                                // The count is the size of bookDeleteList, padded with spaces so
                                // it sits between the two label strings.
                                Text(
                                    text = " ${bookDeleteList.size} ",
                                    style = AppTypography.redTextStyle.copy(fontSize = 12.sp)
                                )
                                Text(
                                    text = stringResource(R.string.unit_book),
                                    style = AppTypography.gray6TextStyle.copy(fontSize = 12.sp)
                                )
                            }
                        }
                        Spacer(Modifier.weight(1f))
                        Box(modifier = Modifier.width(60.dp), contentAlignment = Alignment.CenterEnd) {
                            Text(
                                text = stringResource(R.string.action_done),
                                modifier = Modifier.onClickNoRipple {
                                    // Done only switches delete mode off and never calls
                                    // onDeleteData, so nothing is deleted from here.
                                    model.updateDeleteState(false)
                                },
                                style = AppTypography.black3TextStyle.copy(fontSize = 16.sp)
                            )
                        }
                    }
                } else {
                    Row(
                        modifier = Modifier.wrapContentWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The back button pops this screen and is shown only outside delete mode.
                        IconButton(onClick = { navController.popBackStack() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
                        }
                        // The tab bar writes the tapped index straight into selectedIndex, which
                        // recomposes both the content and the bar.
                        HorizontalTabBar(
                            tabs = tabTitles,
                            selectedIndex = selectedIndex.intValue,
                            onTabSelected = { selectedIndex.intValue = it }
                        )
                    }
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // The background image forms the whole button, so the content lambda is
                        // empty; a tap opens the welfare center route.
                        BackgroundContainer(
                            background = painterResource(id = R.mipmap.bg_bookshelf_text_task),
                            modifier = Modifier.size(
                                width = 68.dp,
                                height = 28.dp
                            ).onClickNoRipple {
                                navController.navigate(Screen.WelfareCenter.route)
                            }
                        ) {}

                        Spacer(Modifier.width(16.dp))

                        Image(
                            painter = painterResource(R.mipmap.ic_search_black),
                            contentDescription = stringResource(R.string.desc_search),
                            modifier = Modifier.size(24.dp).onClickNoRipple {
                                navController.navigate(
                                    Screen.Search.route
                                )
                            }
                        )
                        Spacer(Modifier.width(16.dp))

                        Image(
                            painter = painterResource(R.mipmap.ic_delete),
                            contentDescription = stringResource(R.string.desc_delete),
                            modifier = Modifier.size(24.dp).onClickNoRipple {
                                // The target list is recorded with updateBookshelfMode before
                                // delete mode is switched on by the next call.
                                model.updateBookshelfMode(selectedIndex.intValue == 0)
                                model.updateDeleteState(true)
                            }
                        )
                    }
                }
            }
        },
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(vertical = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Only the list for the active tab is composed; the other list stays in the view
                // model.
                if (selectedIndex.intValue == 0) {
                    BookshelfView(model)
                } else {
                    ReadHistoryItem(model)
                }
                // In delete mode the delete button is drawn over the bottom of the list inside the
                // same Box.
                if (isDelete) {
                    // Tapping leaves delete mode first, then asks onDeleteData to delete from the
                    // list chosen by the tab, passing a callback that the view model may invoke.
                    ConfirmButton(
                        text = stringResource(R.string.action_delete_selected),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 10.dp)
                            .height(44.dp)
                            .align(Alignment.BottomCenter),
                        onClick = {
                            model.updateDeleteState(false)
                            model.onDeleteData(selectedIndex.intValue == 0) {
                                // The callback opens the success dialog; if the view model never
                                // calls it, no dialog appears.
                                showDialog = true
                            }
                        }
                    )
                }
            }
            SimpleCenterDialog(
                visible = showDialog,
                onDismiss = { showDialog = false },
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 32.dp, top = 36.dp, end = 32.dp, bottom = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The dialog shows a fixed success message and a single button.
                        Text(
                            stringResource(R.string.toast_delete_success),
                            style = AppTypography.black3TextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                        )
                        Spacer(Modifier.height(32.dp))
                        // The label depends on the tab still selected, and the button only closes
                        // the dialog without navigating.
                        ConfirmButton(
                            text = stringResource(if (selectedIndex.intValue == 0) R.string.action_back_to_bookshelf else R.string.action_back_to_history),
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(44.dp),
                            onClick = { showDialog = false }
                        )
                    }
                }
            )
        }
    )
}

/**
 * The empty-state row is clickable and hands the Main route to
 * NavControllerUtils.navigateAndClearStack, leaving this screen through that helper.
 */
@Composable
private fun BookshelfView(model: MineViewModel) {
    val mainNavController = localNavController.current
    val bookshelfList by model.bookshelfList.collectAsStateWithLifecycle()
    if (bookshelfList.isEmpty()) {
        Row(
            modifier = Modifier.fillMaxWidth().height(82.dp).clickable {
                NavControllerUtils.navigateAndClearStack(mainNavController, Screen.Main.route)
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier.fillMaxHeight()
                    .width(60.dp)
                    .roundedBackground(Color(0xFFEDEDED)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_plus_gray),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp))
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = stringResource(R.string.bookshelf_empty_add_hint),
                style = AppTypography.gray9TextStyle.copy(fontSize = 13.sp)
            )
        }
    } else {
        // true marks the list as the bookshelf, which selects the bookshelf loading state and
        // callbacks in NovelListView.
        NovelListView(model, bookshelfList, true)
    }
}

/**
 * Mirrors BookshelfView for the history list, but its empty state is a centered image and hint
 * with no tap action.
 */
@Composable
private fun ReadHistoryItem(model: MineViewModel) {
    val readRecordList by model.readRecordList.collectAsStateWithLifecycle()
    if (readRecordList.isEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(R.mipmap.ic_read_record_empty),
                contentDescription = "",
                modifier = Modifier.size(120.dp)
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.bookshelf_empty_history),
                style = AppTypography.gray9TextStyle.copy(fontSize = 13.sp)
            )
        }
    } else {
        // false makes NovelListView use the read-record loading state and callbacks.
        NovelListView(model, readRecordList, false)
    }
}

/**
 * Shared by both tabs; isBookshelf picks which loading flag, no-more flag, refresh callback and
 * load-more callback are used, while the list itself comes from the caller.
 */
@Composable
private fun NovelListView(model: MineViewModel, list: List<NovelInfo>, isBookshelf: Boolean) {
    val navController = localNavController.current
    // Both flows are collected here once, so every row can work out its selection and bookshelf
    // membership without collecting them itself.
    val bookDeleteList by model.bookDeleteList.collectAsStateWithLifecycle()
    val bookshelfList by model.bookshelfList.collectAsStateWithLifecycle()
    val isDelete by model.isDeleteState.collectAsStateWithLifecycle()
    // Unlike the lists, the loading and no-more values are read straight from view-model
    // properties, not through collectAsStateWithLifecycle.
    val isLoading = if (isBookshelf) model.bookshelfDataLoading else model.readRecordDataLoading
    val noMore = if (isBookshelf) model.bookshelfNoMore else model.readRecordNoMore
    ZRefreshLoadMoreColumn(
        modifier = Modifier.fillMaxSize(),
        loading = isLoading,
        noMore = noMore,
        list = list,
        onRefresh = {
            model.refreshCb(isBookshelf)
        },
        onLoadMore = {
            model.loadMoreCb(isBookshelf)
        },
        itemContent = { _, novel ->
            val isSelected = bookDeleteList.any {
                // Matching is by id, not by object identity. With n rows and m selected books this
                // costs n×m comparisons each time the list recomposes.
                it.id == novel.id
            }
            val isAdded = bookshelfList.any {
                // True when a book with the same id is on the bookshelf; NovelItemView uses it
                // only for history rows.
                it.id == novel.id
            }
            NovelItemView(
                model = model,
                isBookshelf = isBookshelf,
                info = novel,
                isSelected = isSelected,
                isAdded = isAdded,
                onClick = {
                    if (isDelete) {
                        // In delete mode a tap hands the novel to updateDeleteList; otherwise it
                        // opens the detail route, and novel.id!! throws if the id is null.
                        model.updateDeleteList(novel)
                    }
                    else
                        navController.navigate(Screen.NovelDetail.createRoute(novel.id!!))
                }
            )
        }
    )
}

/**
 * novelDetailViewModel defaults to hiltViewModel(), which returns one instance per
 * ViewModelStoreOwner, so all rows share one instance. Both the row tap and the checkbox call the
 * same onClick with info.
 */
@Composable
private fun NovelItemView(
    model: MineViewModel,
    novelDetailViewModel: NovelDetailViewModel = hiltViewModel(),
    isBookshelf: Boolean,
    info: NovelInfo,
    isSelected : Boolean,
    isAdded : Boolean,
    onClick: (NovelInfo) -> Unit,
) {
    // Collected again here so the row can hide the add control and show the checkbox in delete
    // mode.
    val isDelete by model.isDeleteState.collectAsStateWithLifecycle()
    Row(
        modifier = Modifier.height(116.dp).fillMaxWidth().roundedBackground().onClick {
            onClick.invoke(info)
        }.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The cover is 92dp tall, which equals the 116dp row height minus 12dp padding on each
        // side.
        NovelAsyncImage(imageUrl = info.coverUrl,
            modifier = Modifier.width(72.dp).height(92.dp)
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 12.dp,
                    top = 4.dp
                ), horizontalAlignment = Alignment.Start) {
            // A null title shows as an empty string, so the row keeps its layout.
            Text(
                info.title ?: "",
                style = AppTypography.black3TextStyle.copy(fontSize = 13.sp)
            )
            Spacer(Modifier.height(8.dp))
            // The format resource receives safeChapterCount and safeScore as its two arguments.
            Text(
                text = stringResource(R.string.novel_item_info_format, info.safeChapterCount, info.safeScore),
                style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
            )
            // The weighted spacer pushes the author row to the bottom of the column, lining it up
            // with the bottom of the cover.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                AuthorInfoView(info)
                // The added badge or add button appears only on history rows and only outside
                // delete mode.
                if (!isBookshelf && !isDelete) {
                    // isAdded comes from the bookshelf list, so the badge replaces the add button
                    // once the novel's id is on the bookshelf.
                    if (isAdded) {
                        Text(
                            text = stringResource(R.string.status_added_to_bookshelf),
                            modifier = Modifier
                                .wrapContentSize()
                                .roundedBackground(Color(0xFFF7F6F6))
                                .padding(horizontal = 7.dp, vertical = 6.dp)
                                .align(Alignment.CenterVertically)
                                .align(Alignment.CenterVertically),
                            style = AppTypography.gray9TextStyle
                        )
                    } else {
                        Image(
                            painter = painterResource(R.mipmap.ic_plus_white),
                            contentDescription = stringResource(R.string.desc_add),
                            modifier =
                                Modifier.background(
                                    color = Red_E93A36,
                                    shape = CircleShape
                                )
                                    .onClickNoRipple {
                                        // Adds through the detail view model; its callback passes
                                        // the novel to model.updateBookshelfList, and this row's
                                        // isAdded is derived from model.bookshelfList.
                                        novelDetailViewModel.addBookshelf(info) {
                                            model.updateBookshelfList(info)
                                        }
                                    }
                                    .padding(6.dp)
                                    .size(20.dp)
                        )
                    }
                }
            }
        }
        // The checkbox sits at the row end in delete mode, and its change calls the same onClick,
        // so it behaves like a tap on the row.
        if (isDelete){
            CustomCircularCheckbox(
                checked = isSelected,
                onCheckedChange = {
                    onClick.invoke(
                        info
                    )
                })
        }
    }
}
