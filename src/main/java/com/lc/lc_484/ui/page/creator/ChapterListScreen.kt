/*
 * Builds the creator's chapter management screen, which lists either the chapters of the novel
 * being created (list type 0) or its drafts (any other type), with the novel summary above the
 * list. Novel info and the chapter list both come from CreatorViewModel flows. Each change of
 * novel info, and each time the view model raises its update flag, reloads the list through
 * getChapterList, with status "0" added in draft mode. Rows hand the chosen chapter to the view
 * model with updateCreatorChapterInfo before they navigate to the chapter editor. Publish and
 * delete go through confirm dialogs, and once the view model reports success the list is reloaded.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.request.CommitChapterParam
import com.lc.lc_484.model.response.CreatorChapterListInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CreatorViewModel
import com.lc.lc_484.viewmodel.NovelDetailViewModel
import timber.log.Timber

/**
 * 章节列表页面
 * @param listType 章节列表类型，0 为已建章节，其他为草稿
 * @param modifier Modifier
 */
@Composable
fun CreatorChapterListScreen(
    modifier: Modifier = Modifier,
    title: String = "",
    listType: Int = 0,
    viewModel: CreatorViewModel = hiltViewModel(),
    @Suppress("unused") novelDetailViewModel: NovelDetailViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    // Any listType other than 0 selects draft mode, which decides both which novel-info flow is
    // read and which row composable draws each item.
    val isNovelList = listType == 0
    // Only one of the two novel-info flows is collected per composition, so a value pushed to the
    // other flow does not affect this screen.
    val novelInfo = if (isNovelList) viewModel.createNovelInfo.collectAsStateWithLifecycle() else viewModel.draftNovelInfo.collectAsStateWithLifecycle()
    val chapterList = viewModel.chapterListWithCreator.collectAsStateWithLifecycle()
    // Mirrors the novel's isSafeCompleted and hides the bottom create button when true; it is
    // remembered per composition and only updated by the effect below.
    var isCompleted by remember { mutableStateOf(false) }
    // Runs again whenever the novel info changes. Type 0 loads the novel's chapters; any other
    // type passes status = "0", which is how drafts are requested here and again after a draft is
    // deleted. isCompleted starts false, so the create button shows until the novel info arrives.
    LaunchedEffect(novelInfo.value) {
        novelInfo.value?.let {
            isCompleted = it.isSafeCompleted
            if (isNovelList) {
                viewModel.getChapterList(it.id)
            } else {
                viewModel.getChapterList(it.id, status = "0")
            }
        }
    }
    // A one-shot reload request from the view model; this screen consumes it and then clears it.
    val needUpdate = viewModel.needUpdateList.collectAsStateWithLifecycle()
    // The effect is keyed on the flag's value, so it runs on each true/false change. Only the true
    // case reloads.
    LaunchedEffect(needUpdate.value) {
        if (needUpdate.value) {
            Timber.d("LaunchedEffect needUpdateList isNovelList = $isNovelList")
            if (isNovelList) {
                // Uses novelInfo.value with !!, so a reload request requires the novel info to
                // have been loaded already in the same list mode.
                viewModel.getChapterList(novelInfo.value!!.id)
            } else {
                viewModel.getChapterList(novelInfo.value!!.id, status = "0")
            }
            // Resetting to false after the reload means a later true is a new key value, which
            // makes the effect fire again.
            viewModel.updateNeedUpdateListState(false)
        }
    }
    val pageTitle = stringResource(
        if (isNovelList) R.string.title_novel_chapters else R.string.title_novel_drafts
    )
    // The bottom bar and the content both read the same novelInfo state, so the summary header and
    // the create button appear once the novel arrives.
    AppScaffold(
        title = pageTitle,
        showBack = true,
        actions = {},
        bottomBar = {
            // 已完结的作品不再显示新建章节按钮
            if (!isCompleted) {
                ConfirmButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    text = stringResource(R.string.action_create_chapter),
                    onClick = {
                        val info = novelInfo.value
                        if (info == null) {
                            // Without novel info there is no id for the create route, so the click
                            // only shows a toast and stays on this screen.
                            ToastUtils.showToast(context, R.string.toast_fetch_chapter_info_failed)
                        } else {
                            // Passing null here, while the edit paths below pass the row's info,
                            // means the create route opened from this button carries no previously
                            // selected chapter in the view model.
                            viewModel.updateCreatorChapterInfo(null)
                            NavControllerUtils.navigateReplaceSingleTop(
                                navController,
                                Screen.CreatorCreateChapter.createRoute(info.id)
                            )
                        }
                    }
                )
            }
        }
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column {
                // The header is skipped while novel info is null, but the spacer and list below
                // still render.
                novelInfo.value?.let { CreatorNovelItem(info = it) }
                Spacer(modifier = Modifier.height(16.dp))
                // Loading and no-more state come straight from the view model, and refresh and
                // load-more are delegated to its chapter callbacks, so paging state lives in the
                // view model rather than here.
                ZRefreshLoadMoreColumn(
                    modifier = Modifier.fillMaxSize(),
                    loading = viewModel.chapterDataLoading,
                    noMore = viewModel.chapterNoMore,
                    list = chapterList.value,
                    onRefresh = remember(viewModel) {
                        { viewModel.refreshChapterCb() }
                    },
                    onLoadMore = remember(viewModel) {
                        { viewModel.loadMoreChapterCb() }
                    },
                    contentPadding = 50.dp,
                ) { _, item ->
                    if (isNovelList)
                        // The row type follows the screen mode, not the item's own status.
                        // Published and draft rows therefore have different actions even if their
                        // data looks alike.
                        ChapterItem(
                            item,
                            listType,
                            viewModel,
                            navController
                        )
                    else DraftChapterItem(
                        item,
                        listType,
                        viewModel,
                        navController
                    )
                }
            }
        }
    }
}

/**
 * 完整章节item card
 * @param info CreatorChapterListInfo
 */
@Composable
private fun ChapterItem(
    info: CreatorChapterListInfo,
    @Suppress("UNUSED_PARAMETER") listType: Int = 0,
    model: CreatorViewModel,
    controller: NavHostController,
) {
    // Each row keeps its own dialog flag, so opening the publish dialog on one row does not affect
    // the others.
    val showConfirmDialog = remember { mutableStateOf(false) }
    val status = info.status
    Column() {
        Row(
            modifier = with(ClickableModifiers) {
                Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .roundedBackground()
                    .onClickNoRipple {
                        // A row with a null status ignores taps completely.
                        status ?: return@onClickNoRipple
                        when (status) {
                            "0", "5" -> {
                                // Status "0" (editing) and "5" (rejected) are the editable states.
                                // The row's info is stored in the view model before navigating,
                                // and the route falls back to an empty novel id and chapter number
                                // 1 when those fields are null.
                                model.updateCreatorChapterInfo(info)
                                NavControllerUtils.navigate(
                                    controller,
                                    Screen.CreatorCreateChapter.createRoute(
                                        info.novelId ?: "",
                                        info.chapterNo ?: 1
                                    )
                                )
                            }
                            "2", "3" -> showConfirmDialog.value = true
                            else -> {}
                        }
                    }
            }.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(
                    text = info.safeTitle,
                    style = AppTypography.black3TextStyle
                )
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.word_count_format, info.safeWordCount),
                        style = AppTypography.gray9TextStyle
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    VerticalDivider(modifier = Modifier.height(14.dp), thickness = 1.dp, color = gray_9)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = info.safeTime,
                        style = AppTypography.gray9TextStyle
                    )
                }
            }
            // The trailing label is chosen by the same status codes as the tap handling. Any
            // status not listed here, including null, leaves the right side empty.
            when (status) {
                "0" -> { // 编辑中
                    Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = stringResource(R.string.status_editing),
                            style = AppTypography.redTextStyle.copy(fontSize = 13.sp)
                        )
                        Icon(painter = painterResource(R.mipmap.ic_arrow_right_gray), contentDescription = "", modifier = Modifier.size(16.dp), tint = red_E93A36)
                    }
                }
                "1" -> { // 审核中
                    // Both the reviewing and published states show the read count under the label.
                    // The editing, pending and rejected states do not.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = stringResource(R.string.status_reviewing),
                            style = AppTypography.black3TextStyle.copy(fontSize = 13.sp)
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = stringResource(R.string.format_people_read, info.safeViewsCount),
                            style = AppTypography.gray9TextStyle
                        )
                    }
                }
                "2", "3" -> { // 待发布
                    Text(
                        text = stringResource(R.string.status_pending_release),
                        style = AppTypography.gray9TextStyle.copy(fontSize = 13.sp)
                    )
                }
                "4" -> { // 已发布
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = stringResource(R.string.status_published),
                            style = AppTypography.gray9TextStyle.copy(fontSize = 13.sp)
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = stringResource(R.string.format_people_read, info.safeViewsCount),
                            style = AppTypography.gray9TextStyle
                        )
                    }
                }
                "5" -> { // 已驳回
                    Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = stringResource(R.string.action_re_edit),
                            style = AppTypography.redTextStyle.copy(fontSize = 13.sp, color = Color(0xFFD2991F))
                        )
                        Icon(painter = painterResource(R.mipmap.ic_arrow_right_gray), contentDescription = "", modifier = Modifier.size(16.dp), tint = Color(0xFFD2991F))
                    }
                }
            }
        }
        // The reject-reason strip is drawn only for status "5". It is rounded only at the bottom
        // corners so it reads as an extension of the row above, and a null reason is formatted as
        // an empty string.
        if (status == "5") { // 已驳回
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = Color(0xFFF7ECD5),
                        shape = RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomStart = 8.dp,
                            bottomEnd = 8.dp
                        )
                    )
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.format_reject_reason, info.rejectReason ?: ""),
                    color = Color(0xFFD2991F),
                    fontSize = 12.sp
                )
            }
        }
    }
    // The dialog is declared outside the row's Column but inside this composable, so each row owns
    // its dialog and shows it through that row's flag.
    SimpleCenterDialog(visible = showConfirmDialog.value, onDismiss = { showConfirmDialog.value = false }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.dialog_confirm_publish_chapter),
                style = AppTypography.black3TextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            )
            Spacer(modifier = Modifier.height(36.dp))
            DialogButtonGroup(
                onCancel = { showConfirmDialog.value = false },
                onConfirm = {
                    showConfirmDialog.value = false
                    model.chapterPublish(CommitChapterParam(info.id)) {
                        // After a successful publish the list is reloaded without a status
                        // argument, which matches the chapter-list request made in chapter mode.
                        // It requires the row's novelId to be non-null.
                        model.getChapterList(info.novelId!!)
                    }
                },
                cancelText = stringResource(R.string.action_cancel),
                confirmText = stringResource(R.string.action_confirm),
            )
        }
    }
}

/**
 * 草稿章节item card
 * @param info CreatorChapterListInfo
 */
@Composable
private fun DraftChapterItem(
    info: CreatorChapterListInfo,
    @Suppress("UNUSED_PARAMETER") listType: Int = 0,
    model: CreatorViewModel,
    controller: NavHostController,
) {
    val context = LocalContext.current
    val showConfirmDialog = remember { mutableStateOf(false) }
    // Holds the row chosen for deletion between the delete tap and the dialog's confirm. Because
    // it is remembered per row, it is always set to this row's own info.
    val target = remember {
        mutableStateOf<CreatorChapterListInfo?>(null)
    }
    Column() {
        Row(
            modifier = with(ClickableModifiers) {
                // The click handler is empty, so tapping the draft row body does nothing. Editing
                // and deleting happen only through the two buttons.
                Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .roundedBackground()
                    .onClickNoRipple { }
            }.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(
                    text = info.safeTitle,
                    style = AppTypography.black3TextStyle
                )
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.word_count_format, info.safeWordCount),
                        style = AppTypography.gray9TextStyle
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    VerticalDivider(modifier = Modifier.height(14.dp), thickness = 1.dp, color = gray_9)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = info.safeTime,
                        style = AppTypography.gray9TextStyle
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Modify follows the same path as editing a chapter: it stores the row in the view
                // model, then opens the editor with the same fallbacks for a null novel id and
                // chapter number.
                ConfirmButton(
                    modifier = Modifier.height(26.dp),
                    text = stringResource(R.string.action_modify),
                    textStyle = AppTypography.whiteTextStyle.copy(fontSize = 12.sp),
                    onClick = {
                        model.updateCreatorChapterInfo(info)
                        NavControllerUtils.navigate(
                            controller,
                            Screen.CreatorCreateChapter.createRoute(
                                info.novelId ?: "",
                                info.chapterNo ?: 1
                            )
                        )
                    }
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Delete does not call the view model directly. It records the target and opens
                // the confirm dialog, and the request is sent only from the dialog's confirm
                // button.
                ConfirmButton(
                    modifier = Modifier.height(26.dp),
                    text = stringResource(R.string.action_delete),
                    textStyle = AppTypography.whiteTextStyle.copy(fontSize = 12.sp),
                    containerColor = Color(0xFFF7F7F5),
                    contentColor = gray_9,
                    onClick = {
                        target.value = info
                        showConfirmDialog.value = true
                    }
                )
            }
        }
    }

    SimpleCenterDialog(visible = showConfirmDialog.value, onDismiss = { showConfirmDialog.value = false }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.dialog_delete_draft_title),
                style = AppTypography.black3TextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            )
            Spacer(modifier = Modifier.height(21.dp))
            Text(
                text = stringResource(R.string.dialog_delete_draft_content),
                style = AppTypography.black3TextStyle.copy(fontSize = 16.sp, fontWeight = FontWeight.W400)
            )
            Spacer(modifier = Modifier.height(36.dp))
            DialogButtonGroup(
                onCancel = { showConfirmDialog.value = false },
                onConfirm = {
                    showConfirmDialog.value = false
                    val target = target.value!!

                    model.chapterDelete(target.id!!) {
                        ToastUtils.showToast(context, R.string.toast_delete_success)
                        // The reload passes status "0", the same query the screen uses to load
                        // drafts, so the deleted draft drops out of the current list. It reads
                        // novelId from this row rather than from the target, which refer to the
                        // same row here.
                        model.getChapterList(info.novelId!!, status = "0")
                    }
                },
                cancelText = stringResource(R.string.action_cancel),
                confirmText = stringResource(R.string.action_confirm),
            )
        }
    }
}

/**
 * Shows the novel summary above the list: the cover, the title, and either the chapter and word
 * totals or a placeholder when there are no chapters yet.
 */
@Composable
private fun CreatorNovelItem(
    info: NovelInfo,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(144.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A width of 108dp with a width-to-height ratio of 0.75 gives a height of 108 / 0.75 =
        // 144dp, which matches the row's fixed 144dp height.
        NovelAsyncImage(
            modifier = Modifier
                .width(108.dp)
                .aspectRatio(0.75f),
            imageUrl = info.coverUrl
        )
        Column(
            modifier = Modifier.padding(start = 12.dp, top = 4.dp)
        ) {
            Text(
                text = info.safeTitle,
                style = AppTypography.black3TextStyle.copy(fontSize = 20.sp, )
            )
            Spacer(modifier = Modifier.height(8.dp))
            // A null chapterCount counts as 0. For example, null or 0 shows the no-chapters text,
            // while 3 shows the total-chapters and word-count pair.
            if ((info.chapterCount ?: 0) > 0) {
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.format_total_chapters, info.safeChapterCount),
                        style = AppTypography.redTextStyle.copy(
                            fontSize = 12.sp,
                        )
                    )
                    // The second text follows the chapter total directly in the same row, and its
                    // slash format string separates the word count from the chapter count.
                    Text(
                        text = stringResource(R.string.format_slash_word_count, info.safeWordCount),
                        style = AppTypography.gray9TextStyle.copy(
                            fontSize = 12.sp,
                        )
                    )
                }
            } else {
                Text(
                    text = stringResource(R.string.text_no_chapters_created),
                    style = AppTypography.gray9TextStyle.copy(
                        fontSize = 12.sp,
                    )
                )
            }
        }
    }
}
