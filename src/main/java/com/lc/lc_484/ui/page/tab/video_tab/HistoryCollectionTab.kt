/*
 * Shows either the watch history or the collection list of videos, chosen by isHistory, as a
 * two-column staggered grid with pull-to-refresh and load-more, both handed to VideoViewModel.
 * Every ViewModel flow and flag is picked by isHistory on each composition, so one layout serves
 * both lists. A row of tags drives a locally remembered index that is written back to the
 * ViewModel. An edit toggle replaces that row with a select-all header, turns card taps into
 * selection toggles and overlays a delete button. Deletion goes through a confirmation dialog
 * whose confirm passes the selected ids to deleteVideoList.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.CustomCircularCheckbox
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.ZRefreshLoadMoreStaggeredGrid
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.component.video.VideoBigVerticalCard
import com.lc.lc_484.ui.page.tab.VIDEO_TAB_TOP_BAR_HEIGHT
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Gray_6
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.viewmodel.VideoViewModel

//历史或收藏
@Composable
fun HistoryCollectionTab(
    modifier: Modifier = Modifier,
    viewModel: VideoViewModel,
    isHistory: Boolean,
    skipStatusBar: Boolean = false,
    onEditModeChange: (Boolean) -> Unit = {}

) {
    // Read only by the normal, non-edit item click, which passes it to onPlayletClick.
    val navController = LocalNavController.current


    //从flow中收集历史标签数据和当前tab的索引
    val selectedTagList by viewModel.selectedHistoryTagList.collectAsStateWithLifecycle()
    // Each isHistory-dependent value below is chosen again on every recomposition, so flipping
    // isHistory switches which ViewModel flow is collected.
    val flow =
        if (isHistory) viewModel.historyTagIndex else viewModel.collectTagIndex
    // Gives only the starting value for tagSelectedIndex. Later emissions do not overwrite the
    // local index, because the remember block runs once per isHistory value.
    val tagIndex by flow.collectAsStateWithLifecycle()

    //选中的标签下标
    val tagSelectedIndex = remember(isHistory) { mutableIntStateOf(tagIndex) }

    //更新标签下标
    LaunchedEffect(tagSelectedIndex.intValue, isHistory) {
        // Also runs on first composition, writing back the index just read from the flow. After
        // that it runs on each tag tap, and again when isHistory flips, so the matching ViewModel
        // index follows the local one.
        if (isHistory) {
            viewModel.updateHistoryTagIndex(tagSelectedIndex.intValue)
        } else {
            viewModel.updateCollectTagIndex(tagSelectedIndex.intValue)
        }
    }

    //网络请求的数据
    val sourceFlow =
        if (isHistory) viewModel.historyList else viewModel.collectList
    // Items are keyed for selection by safeId. Both select-all and the per-card toggles store that
    // id, never the list position.
    val list by sourceFlow.collectAsStateWithLifecycle()

    //是否正在加载
    val isLoading =
        if (isHistory) viewModel.historyDataLoading else viewModel.collectDataLoading

    //是否加载完毕
    val noMore = if (isHistory) viewModel.historyNoMore else viewModel.collectNoMore

    //正在初始化
    val initialLoading = if (isHistory) viewModel.historyInitialLoading else viewModel.collectInitialLoading


    //编辑模式
    var isEditMode by remember { mutableStateOf(false) }
    // Controls the delete-confirmation dialog. It is raised only by the delete button, which
    // exists only in edit mode.
    var showExitDialog by remember { mutableStateOf(false) }
    
    // 通知外部编辑模式状态变化
    LaunchedEffect(isEditMode) {
        // Fires on first composition with false as well, so the caller always receives the initial
        // state.
        onEditModeChange(isEditMode)
    }
    //用于存储选中的id
    val selectedIds = remember { mutableStateListOf<String>() }
    // Compares counts only. For example, 3 items with 3 selected ids gives true, and an empty list
    // always gives false so the checkbox never shows ticked with nothing to select.
    val allSelected = selectedIds.size == list.size && list.isNotEmpty()
    //全选
    val onAllSelectedChange = {
        if (allSelected) {
            // Tapping select-all while everything is selected toggles it into "select none".
            selectedIds.clear()
        } else {
            // Clearing first keeps duplicates out. With 5 items and 2 already selected, the list
            // ends with exactly the 5 ids rather than 7 entries.
            selectedIds.clear()
            list.forEach { selectedIds.add(it.safeId) }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
    ) {
        // Outside edit mode, and unless skipStatusBar is set, the content is pushed below the
        // status bar plus VIDEO_TAB_TOP_BAR_HEIGHT. In edit mode the header row below applies its
        // own status bar padding instead.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(if (!isEditMode && !skipStatusBar) Modifier.statusBarsPadding() else Modifier)
                .padding(top = if (!isEditMode && !skipStatusBar) VIDEO_TAB_TOP_BAR_HEIGHT else 0.dp),
        ){
            // The edit header replaces the tag row. Because of this, the tag selection stays
            // untouched while editing.
            if (isEditMode){
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .height(44.dp)
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // The whole label row and the checkbox both call the same toggle, so tapping
                    // either one gives the same result.
                    Row(
                        modifier = Modifier
                            .clickable { onAllSelectedChange() },
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        // The checked state is derived from allSelected rather than stored.
                        // Deselecting a single card therefore unticks it.
                        CustomCircularCheckbox(
                            checked = allSelected,
                            onCheckedChange = { onAllSelectedChange() },
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(Modifier.width(4.dp))
                        // Part of the select-all row; this is its label.
                        Text(
                            text = stringResource(R.string.action_select_all),
                            style = AppTypography.black3TextStyle.copy(
                                fontSize = 15.sp
                            ),
                        )
                    }
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ){
                        // Centred title of the edit header.
                        Text(
                            text = stringResource(R.string.category_all),
                            style = AppTypography.black3TextStyle.copy(
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            ),
                        )
                        // Builds the selected-count label from the selected-prefix string, the
                        // count and the unit string. The count alone is drawn in red at the
                        // inherited size.
                        Text(
                            buildAnnotatedString {
                                withStyle(style = SpanStyle(color = Gray_6, fontSize = 12.sp)){
                                    append(stringResource(R.string.bookshelf_selected))
                                }
                                withStyle(style = SpanStyle(color = Red_E93A36)){
                                    // The spaces around the count keep it apart from the two
                                    // surrounding strings.
                                    append(" ${selectedIds.size} ")
                                }
                                withStyle(style = SpanStyle(color = Gray_6, fontSize = 12.sp)){
                                    append(stringResource(R.string.unit_video))
                                }
                            },
                            style = AppTypography.gray6TextStyle.copy(
                                fontSize = 12.sp
                            ),
                        )
                    }
                    // Leaving edit mode through this button drops the whole selection, so
                    // re-entering edit mode starts with nothing selected.
                    Text(
                        text = stringResource(R.string.action_done),
                        style = AppTypography.black3TextStyle.copy(
                            fontSize = 15.sp
                        ),
                        modifier = Modifier
                            .clickable(
                                onClick = {
                                    isEditMode = false
                                    selectedIds.clear()
                                }
                            )
                    )
                }
            } else{
                // The normal header, shown only outside edit mode, holds the tag strip and the
                // edit button.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                ) {
                    //tab 标签和编辑按钮
                    Row(
                        modifier = Modifier
                            .height(30.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        // The weight lets the tags scroll in the space left after the edit label.
                        LazyRow(
                            modifier = Modifier
                                .weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ){
                            // A tag is highlighted by comparing its position with the local index.
                            // The tags are therefore matched by position, not by identity.
                            itemsIndexed(selectedTagList){ index, tagInfo ->
                                VideoTagItem(
                                    item = tagInfo,
                                    isChecked = tagSelectedIndex.intValue == index,
                                    onClick = {
                                        tagSelectedIndex.intValue = index
                                    }
                                )
                            }
                        }
                        // Only enters edit mode; the selection is already empty at this point
                        // because every exit path clears it.
                        Text(
                            text = stringResource(R.string.action_edit),
                            style = AppTypography.black3TextStyle.copy(
                                fontSize = 14.sp
                            ),
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .clickable {
                                   // Setting this hides the tag row and the outer top padding on
                                   // the next recomposition.
                                   isEditMode=true
                                }
                        )
                    }
                }
            }
            // Spacing between the header and the grid.
            Spacer(Modifier.height(10.dp))
            //列表
            ZRefreshLoadMoreStaggeredGrid(
                modifier = Modifier.weight(1f),
                dataLoading = isLoading,
                dataNoMore = noMore,
                columns = StaggeredGridCells.Fixed(2),
                verticalItemSpacing = 10.dp,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                items = list,
                contentPadding = PaddingValues(top = 10.dp,bottom = if (isEditMode) 100.dp else 20.dp),
                isInitialLoading = initialLoading,
                onRefresh = {
                    if (isHistory) viewModel.refreshHistoryList() else viewModel.refreshCollectList(null)
                },
                onLoadMore = {
                    if (isHistory) viewModel.loadMoreHistoryList() else  viewModel.loadMoreCollectList()
                },
                itemContent = {index, item->
                    val isSelect = selectedIds.contains(item.safeId)

                    VideoBigVerticalCard(
                        item = item,
                        showCheckbox = isEditMode,
                        checked = isSelect,
                        tagType = if (isHistory)1 else 2,
                        onCheckedChange = {
                            val safeId = item.safeId
                            if (selectedIds.contains(safeId)) {
                                // A tap on the card's checkbox toggles membership, so a second tap
                                // removes the id again.
                                selectedIds.remove(safeId)
                            } else {
                                selectedIds.add(safeId)
                            }
                        },
                        onClick = {
                            if (isEditMode) {
                                // In edit mode a tap anywhere on the card toggles the same id as
                                // its checkbox.
                                val safeId = item.safeId
                                if (selectedIds.contains(safeId)) {
                                    selectedIds.remove(safeId)
                                } else {
                                    selectedIds.add(safeId)
                                }
                            } else {
                                // Outside edit mode a tap hands whatever the card passes to the
                                // ViewModel's click handler, together with the nav controller.
                                viewModel.onPlayletClick(navController, it)
                            }
                        }
                    )
                }
            )
        }

        // The overlay sits at the bottom of the Box over the grid. This is why the grid's bottom
        // content padding grows to 100dp in edit mode: the last cards stay scrollable above the
        // 44dp button and its 12dp margin.
        if (isEditMode){
            // Only opens the dialog; nothing is deleted until the dialog is confirmed.
            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(start = 36.dp, end = 36.dp, bottom = 12.dp)
                    .height(44.dp),
                text = stringResource(R.string.action_delete_selected),
                onClick = { showExitDialog = true }
            )
        }
    }

    // 历史页和收藏页的删除确认弹窗
    SimpleCenterDialog(
        visible = showExitDialog,
        onDismiss = { showExitDialog = false }
    ){
        // The message depends on the list shown: the history-record text for history, the
        // collection text otherwise.
        val content = stringResource(if (isHistory) R.string.dialog_confirm_delete_history_record else R.string.dialog_confirm_delete_collection)

        // Laid out as title, message, then the button pair, in that order.
        Column(
           modifier = Modifier
               .fillMaxWidth()
               .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
       ){
           // Dialog title, drawn larger than the message.
           Text(
               text = stringResource(R.string.dialog_title_tip),
               style = AppTypography.black3TextStyle.copy(
                   fontSize = 18.sp,
                   fontWeight = FontWeight.W400
               )
           )
           // Gap between the title and the message.
           Spacer(Modifier.height(24.dp))
           // Shows the message chosen from isHistory.
           Text(
               text = content,
               style = AppTypography.black3TextStyle.copy(
                   fontSize = 13.sp,
                   fontWeight = FontWeight.W400
               )
           )
           // Gap between the message and the buttons.
           Spacer(Modifier.height(36.dp))
           // Both buttons close the dialog and leave edit mode. Cancel also drops the selection,
           // while confirm passes the current selectedIds and the isHistory flag to
           // deleteVideoList.
           DialogButtonGroup(
               onCancel = {
                   showExitDialog=false
                   isEditMode=false
                   selectedIds.clear()
               },
               onConfirm = {
                   showExitDialog=false
                   isEditMode=false
                    viewModel.deleteVideoList(isHistory,selectedIds)
               },
               cancelText = stringResource(R.string.action_cancel),
               confirmText = stringResource(R.string.action_confirm)
           )
       }
   }
}
