/*
 * Shows a creator's statistics for one novel, an edit link, a switch that marks the novel
 * completed, and a button to add a chapter. On entry it asks CreatorViewModel to load the novel by
 * id, and each loaded value is turned into local state: grid items, the switch position and
 * whether the chapter button shows. Turning the switch on opens a confirm dialog that sends status
 * "1" and leaves the screen on success. Turning it off sends status "2" straight away and reloads
 * the novel.
 */
package com.lc.lc_484.ui.page.creator

import android.content.Context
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.request.CreateNovelParam
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.CustomSwitch
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.White
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CreatorViewModel
import com.lc.lc_484.viewmodel.MineViewModel
import com.lc.lc_484.viewmodel.NovelDetailViewModel

/**
 * The view models come from Hilt by default, so callers normally pass only the novel id taken from
 * the route.
 */
@Composable
fun CreatorNovelDataScreen(
    id: String,
    modifier: Modifier = Modifier,
    mineViewModel: MineViewModel = hiltViewModel(),
    creatorViewModel: CreatorViewModel = hiltViewModel(),
    novelDetailViewModel: NovelDetailViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val userInfo by mineViewModel.userInfo.collectAsStateWithLifecycle()
    val createNovelInfo by creatorViewModel.createNovelInfo.collectAsStateWithLifecycle()
    // Grid rows held in local state; the list stays empty until the first non-null novel info
    // arrives and the effect below fills it.
    val novelDataList = remember { mutableStateOf<List<MenuItem>>(emptyList()) }
    // Switch position, set at once when the user toggles and overwritten from the server value
    // each time novel info is reloaded.
    val isCompleted = remember { mutableStateOf(false) }
    val showDialog = remember { mutableStateOf(false) }
    // Starts true, so the create-chapter button is visible while the novel is still loading.
    val showCreateNovelButton = remember { mutableStateOf(true) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        creatorViewModel.getCreatorNovelInfo(id)
    }

    // Restarts whenever the collected novel info changes; a null emission does nothing, so the
    // previous list and flags stay as they are.
    LaunchedEffect(createNovelInfo) {
        createNovelInfo?.let { info ->
            isCompleted.value = info.isSafeCompleted
            // A completed novel hides the create-chapter button, so the two flags always start
            // from the same isSafeCompleted value.
            showCreateNovelButton.value = !info.isSafeCompleted
            // Five cells in a fixed order. The word count uses only the first part of the
            // count-and-unit pair. With three columns the grid shows three cells on the first row
            // and two on the second.
            novelDataList.value = listOf(
                MenuItem(context.getString(R.string.label_word_count), info.safeWordCountAndUnit.first),
                MenuItem(context.getString(R.string.label_daily_income), info.safeTodayIncome),
                MenuItem(context.getString(R.string.label_read_count), info.safeViewsNum),
                MenuItem(context.getString(R.string.label_collect_count), info.safeCollectNum),
                MenuItem(context.getString(R.string.label_search_count), info.safeSearchNum),
            )
        }
    }

    AppScaffold(
        title = stringResource(R.string.title_novel_data),
        showBack = true,
        titleContent = { Text(stringResource(R.string.title_novel_data)) },
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(vertical = 20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Stacks the user header, the novel card and the completion row; the chapter
                // button is drawn over this column by the surrounding Box.
                Column {
                    CreatorUserHeaderSection(userInfo)

                    Spacer(Modifier.height(24.dp))

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .roundedBackground()
                            .padding(horizontal = 16.dp, vertical = 16.dp)
                    ) {
                        // header
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.header_novel_info),
                                style = AppTypography.black3TextStyle.copy(
                                    fontSize = 16.sp
                                )
                            )

                            // Keyed on createNovelInfo so the click reads the latest info; while
                            // info is null the click does nothing.
                            val onEdit = remember(navController, createNovelInfo) {
                                {
                                    val info = createNovelInfo
                                    if (info != null) {
                                        // The edit route is built from the loaded novel's id
                                        // rather than the id passed to this screen.
                                        NavControllerUtils.navigateReplaceSingleTop(
                                            navController,
                                            Screen.CreatorCreateNovel.createRoute(info.id)
                                        )
                                    }
                                }
                            }
                            Row(
                                modifier = with(ClickableModifiers) { Modifier.onClickNoRipple(onClick = onEdit) },
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.action_edit),
                                    style = AppTypography.gray9TextStyle.copy(
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.W400
                                    )
                                )
                                Spacer(Modifier.width(4.dp))
                                Icon(
                                    painterResource(R.mipmap.ic_edit),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(16.dp),
                                    tint = Gray_9
                                )
                            }
                        }

                        Spacer(Modifier.height(20.dp))

                        // The novel row and the statistics grid appear only after info has loaded;
                        // before that the card shows just its header.
                        createNovelInfo?.let { info ->
                            val onItemClick = remember(navController) {
                                { _: NovelInfo ->
                                    navController.navigate(
                                        route = Screen.CreatorChapterList.createRoute(info.id)
                                    )
                                }
                            }
                            // The NovelInfo argument of the click is ignored; the route uses the
                            // id of the info captured when the lambda was remembered.
                            CreatorNovelItemView(info, true, onClick = onItemClick)

                            // Fixed three columns. Cells share the card width equally.
                            LazyVerticalGrid(columns = GridCells.Fixed(3)) {
                                // A missing value is shown as an empty string, so the cell keeps
                                // its label and its height.
                                items(novelDataList.value) { item ->
                                    MenuItemView(item.label, item.value ?: "")
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(12.dp))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .background(color = White, shape = RoundedCornerShape(8.dp))
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.label_novel_completed),
                            style = AppTypography.black3TextStyle
                        )

                        Box(
                            modifier = Modifier.scale(0.7f),
                            contentAlignment = Alignment.Center
                        ) {
                            // Keyed on the novel info and id so both branches use the current
                            // novel.
                            val onCheckedChange = remember(creatorViewModel, createNovelInfo, context, id) {
                                { newValue: Boolean ->
                                    isCompleted.value = newValue
                                    // Marking the novel completed needs confirmation, so this
                                    // branch only opens the dialog and sends nothing.
                                    if (newValue) {
                                        showDialog.value = true
                                    } else {
                                        // Reopening the novel is saved straight away with status
                                        // "2". It needs createNovelInfo to be loaded, because the
                                        // !! throws on null.
                                        creatorViewModel.modifyNovel(CreateNovelParam(
                                            id = createNovelInfo!!.id,
                                            status = "2",
                                        )) {
                                            ToastUtils.showToast(context, R.string.toast_modify_success)
                                            // Reloading makes the effect above recompute
                                            // isCompleted and the chapter button from the server's
                                            // answer.
                                            creatorViewModel.getCreatorNovelInfo(id)
                                        }
                                    }
                                }
                            }
                            CustomSwitch(isCompleted.value, onCheckedChange)
                        }
                    }
                }

                // Shown until novel info reports the novel completed, and shown again after a
                // reload reports it open.
                if (showCreateNovelButton.value) {
                    val createChapterText = stringResource(R.string.action_create_chapter)
                    val onCreateChapter = remember(creatorViewModel, navController, id) {
                        {
                            // Clears the view model's chapter info before opening the chapter
                            // creation route for this novel id.
                            creatorViewModel.updateCreatorChapterInfo(null)
                            navController.navigate(
                                route = Screen.CreatorCreateChapter.createRoute(
                                    novelId = id
                                )
                            )
                            // Set after the navigate call, so the flag is already true while the
                            // new route is shown.
                            creatorViewModel.updateNeedJumpListScreen(true)
                        }
                    }
                    // Bottom-aligned in the Box, so it sits over the lower edge of the content
                    // column instead of taking space in it.
                    ConfirmButton(
                        modifier = Modifier
                            .height(44.dp)
                            .fillMaxWidth()
                            .align(alignment = Alignment.BottomCenter),
                        text = createChapterText,
                        onClick = onCreateChapter
                    )
                }
            }
        }
    )

    // Visible only after the switch was turned on. Dismissing just hides it and leaves isCompleted
    // as it was; only Cancel turns the switch back off.
    SimpleCenterDialog(visible = showDialog.value, onDismiss = { showDialog.value = false }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.title_complete),
                style = AppTypography.black3TextStyle.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
            Spacer(Modifier.height(21.dp))
            Text(
                text = stringResource(R.string.dialog_confirm_complete_novel),
                style = AppTypography.black3TextStyle.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400
                )
            )
            Spacer(Modifier.height(36.dp))

            val cancelText = stringResource(R.string.action_cancel)
            val confirmText = stringResource(R.string.action_confirm)
            // Closes the dialog and turns the switch back off, since nothing was saved.
            val onCancel = remember {
                {
                    showDialog.value = false
                    isCompleted.value = false
                }
            }
            // Keyed on the novel info so the request carries the current novel's id.
            val onConfirm = remember(creatorViewModel, createNovelInfo, context, navController) {
                {
                    showDialog.value = false
                    val info = createNovelInfo
                    // Without loaded info there is nothing to save, so the switch is turned back
                    // off.
                    if (info == null) {
                        isCompleted.value = false
                    } else {
                        // Status "1" is the value sent when completion is confirmed, the opposite
                        // of the "2" sent when the switch is turned off.
                        creatorViewModel.modifyNovel(CreateNovelParam(
                            id = info.id,
                            status = "1",
                        )) {
                            ToastUtils.showToast(context, R.string.toast_modify_success)
                            // After a successful save the screen is left instead of reloaded, so
                            // the hidden chapter button is never shown here for a completed novel.
                            navController.popBackStack()
                        }
                    }
                }
            }
            DialogButtonGroup(
                onCancel = onCancel,
                onConfirm = onConfirm,
                cancelText = cancelText,
                confirmText = confirmText
            )
        }
    }
}

/**
 * One grid cell with the label above the value, at a fixed 64 dp height so both rows line up.
 */
@Composable
private fun MenuItemView(label: String, value: String) {
    Column(
        modifier = Modifier
            .height(64.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            style = AppTypography.gray9TextStyle,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = value,
            style = AppTypography.black3TextStyle.copy(
                fontSize = 16.sp,
            )
        )
    }
}
