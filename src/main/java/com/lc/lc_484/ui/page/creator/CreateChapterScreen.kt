/*
 * Builds a Compose screen that creates a new chapter for novelId, or edits the chapter held in the
 * view model's currentChapterInfo. The user can save it as a draft or save it and then submit it.
 * The form fields are local remembered state, seeded once from chapterInfo, and the bottom buttons
 * read them when clicked. Save calls only chapterCreate or chapterEdit. Submit calls one of those
 * and then, in its callback, calls chapterSubmit with the release schedule. The scheduled-release
 * switch and the DateTimePickerDialog share showPicker, autoRelease and releaseTime, so the switch
 * and the chosen time stay consistent.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.model.request.CommitChapterParam
import com.lc.lc_484.model.request.CreateChapterParam
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CustomCircularCheckbox
import com.lc.lc_484.ui.component.CancelButton
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.CustomSwitch
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.MultiLineTextField
import com.lc.lc_484.ui.component.dialog.DateTimePickerDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CreatorViewModel
import java.util.Calendar
import timber.log.Timber

/**
 * Screen entry point. novelId goes into the create request and into the chapter-list route used
 * after success, and the view model comes from Hilt unless a caller passes one.
 */
@Composable
fun CreatorCreateChapterScreen(
    modifier: Modifier = Modifier,
    novelId: String,
    position: Int = -1,
    model: CreatorViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    val context = LocalContext.current

    // A non-null value puts the screen in edit mode, and its fields seed the form below. It is
    // collected with lifecycle awareness, so it only updates while the screen is at least started.
    val chapterInfo = model.currentChapterInfo.collectAsStateWithLifecycle()
    // remember has no key, so each field takes its value from chapterInfo only on first
    // composition. A later emission of currentChapterInfo leaves what the user typed untouched. A
    // null chapter or null title starts as an empty string.
    val title = remember { mutableStateOf(chapterInfo.value?.title ?: "") }
    // The numeric chapter number is held as text, so 12 becomes "12" and null becomes "".
    val chapterNo = remember { mutableStateOf(chapterInfo.value?.chapterNo?.toString() ?: "") }
    val content = remember { mutableStateOf(chapterInfo.value?.content ?: "") }
    // The switch starts on only when the stored code is "3"; null or any other code starts it
    // off.
    val autoRelease =
        remember { mutableStateOf(chapterInfo.value?.autoRelease == "3") }
    // The VIP choice starts as yes only when izVip is "1". It is sent back as "1" or "0" in every
    // create and edit request.
    val isYes = remember { mutableStateOf(chapterInfo.value?.izVip == "1") }
    // Holds the picker's string as-is. An empty string means no release time is chosen.
    val releaseTime = remember { mutableStateOf(chapterInfo.value?.releaseTime ?: "") }
    // Controls whether the DateTimePickerDialog at the bottom of this function is visible.
    val showPicker = remember { mutableStateOf(false) }
    // Read only after a successful submit, to decide whether to open the chapter list as well as
    // closing this screen.
    val needJump = model.needJumpListScreen.collectAsStateWithLifecycle()

    // Recomputed on every recomposition from the latest chapterInfo value, so the app bar title
    // and both buttons follow it.
    val isEdit = chapterInfo.value != null
    val appBarTitle = if (isEdit) {
        stringResource(R.string.title_modify_chapter)
    } else {
        stringResource(R.string.title_create_chapter)
    }
    AppScaffold(
        title = appBarTitle,
        showBack = true,
        actions = {},
        navigationIcon = {
            Image(
                painter = painterResource(R.drawable.ic_custom_back),
                contentDescription = "back",
                modifier = Modifier
            )
        },
        bottomBar = {
            // 底部按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top,
            ) {
                // 保存
                CancelButton(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    text = stringResource(R.string.action_save),
                    onClick = {
                        Timber.d("isEdit = ${isEdit}")
                        if (title.value.isEmpty()) {
                            // Save rejects only an empty title. Content may be empty here, unlike
                            // submit. A title of spaces passes, because isEmpty checks only the
                            // length.
                            ToastUtils.showToast(context, R.string.toast_title_empty)
                            return@CancelButton
                        }
                        model.updateNeedUpdateListState(true)
                        if (isEdit) {
                            // The id is read from chapterInfo at click time and identifies which
                            // chapter the edit request changes.
                            val chapterId = chapterInfo.value!!.id
                            // Save in edit mode sends no release schedule, whatever the switch
                            // shows. Only submit sends the schedule. After the toast, the screen
                            // stays open.
                            model.chapterEdit(
                                CreateChapterParam(
                                    id = chapterId,
                                    title = title.value,
                                    content = content.value,
                                    izVip = if (isYes.value) "1" else "0"
                                )
                            ) {
                                // Editing only shows a toast; the screen stays open.
                                ToastUtils.showToast(context, R.string.toast_modify_chapter_success)
                            }
                        } else {
                            // The create request carries novelId and no id. Its callback runs only
                            // through the view model, which decides when it fires.
                            model.chapterCreate(
                                CreateChapterParam(
                                    title = title.value,
                                    content = content.value,
                                    novelId = novelId,
                                    izVip = if (isYes.value) "1" else "0"
                                )
                            ) {
                                ToastUtils.showToast(
                                    context,
                                    R.string.toast_create_chapter_success
                                )
                                // This screen is popped first. The chapter-list route for the same
                                // novelId is then opened through NavControllerUtils, without
                                // checking needJump.
                                navController.popBackStack()
                                NavControllerUtils.navigateReplaceSingleTop(
                                    navController,
                                    Screen.CreatorChapterList.createRoute(novelId)
                                )
                            }
                        }
                    }
                )
                // Submit needs both a title and content. It saves first and calls chapterSubmit
                // only with the chapter that the save callback returns.
                ConfirmButton(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    text = stringResource(R.string.action_submit),
                    onClick = {
                        if (title.value.isEmpty()) {
                            ToastUtils.showToast(context, R.string.toast_title_empty)
                            return@ConfirmButton
                        }
                        if (content.value.isEmpty()) {
                            ToastUtils.showToast(context, R.string.toast_content_empty)
                            return@ConfirmButton
                        }
                        model.updateNeedUpdateListState(true)
                        if (isEdit) {
                            // The id is read from chapterInfo at click time, as in the save path.
                            val chapterId = chapterInfo.value!!.id
                            // Edit and submit are chained. The submit id comes from the returned
                            // info, not from chapterInfo, and a null info stops the chain before
                            // any submit.
                            model.chapterEdit(
                                CreateChapterParam(
                                    id = chapterId,
                                    title = title.value,
                                    content = content.value,
                                    izVip = if (isYes.value) "1" else "0"
                                )
                            ) { info ->
                                if (info == null) return@chapterEdit
                                // 定时发布
                                val autoReleaseState = if (releaseTime.value.isNotEmpty() && autoRelease.value) "3" else "2"
                                // The code is "3" only when the switch is on and a time is set.
                                // For example, switch on with a chosen time gives "3", while
                                // switch off gives "2" and an empty releaseTime is sent.
                                model.chapterSubmit(CommitChapterParam(
                                    id = info.id,
                                    autoRelease = autoReleaseState,
                                    releaseTime = releaseTime.value
                                )) {
                                    ToastUtils.showToast(context, R.string.toast_submit_success)
                                    // After a successful submit, this screen always closes. The
                                    // list is opened only when needJump is true, and the flag is
                                    // reset to false first, so the next submit does not jump
                                    // unless the view model sets it again.
                                    navController.popBackStack()
                                    if (needJump.value) {
                                        model.updateNeedJumpListScreen(false)
                                        NavControllerUtils.navigateReplaceSingleTop(
                                            navController,
                                            Screen.CreatorChapterList.createRoute(novelId)
                                        )
                                    }
                                }
                            }
                        } else {
                            model.chapterCreate(
                                CreateChapterParam(
                                    title = title.value,
                                    content = content.value,
                                    novelId = novelId,
                                    izVip = if (isYes.value) "1" else "0"
                                ),
                            ) { info ->
                                if (info == null) return@chapterCreate
                                // Same schedule rule as the edit branch: "3" needs both the switch
                                // on and a non-empty time, otherwise "2".
                                val autoReleaseState = if (releaseTime.value.isNotEmpty() && autoRelease.value) "3" else "2"
                                // 定时发布
                                model.chapterSubmit(CommitChapterParam(
                                    id = info.id,
                                    autoRelease = autoReleaseState,
                                    releaseTime = releaseTime.value
                                )) {
                                    ToastUtils.showToast(context, R.string.toast_submit_success)
                                    // Same navigation as the edit branch: pop this screen, then
                                    // open the list only when needJump is set, clearing the flag
                                    // first.
                                    navController.popBackStack()
                                    if (needJump.value) {
                                        model.updateNeedJumpListScreen(false)
                                        NavControllerUtils.navigateReplaceSingleTop(
                                            navController,
                                            Screen.CreatorChapterList.createRoute(novelId)
                                        )
                                    }
                                }

                            }
                        }
                    }
                )
            }
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Form body. imePadding keeps the fields above the soft keyboard.
                Spacer(modifier = Modifier.height(12.dp))
                // Title input. Every keystroke writes title, which both buttons check for
                // emptiness.
                SimpleTextField(
                    value = title.value,
                    onValueChange = { title.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .background(
                            color = white,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    placeholder = stringResource(R.string.hint_input_title)
                )
                Spacer(modifier = Modifier.height(12.dp))
                // VIP chapter row, with a label on the left and the yes/no choice on the right.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .background(
                            color = white,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.label_is_vip_chapter),
                        style = AppTypography.black3TextStyle
                    )
                    // Both checkboxes mirror the single isYes boolean, so exactly one of them
                    // shows as checked at any time.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // 是
                        Text(
                            text = stringResource(R.string.option_yes),
                            style = AppTypography.gray9TextStyle.copy(
                                fontSize = 16.sp,
                            )
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // Unchecking "yes" sets isYes to false, which in turn shows "no" as
                        // checked.
                        CustomCircularCheckbox(
                            checked = isYes.value,
                            onCheckedChange = { isChecked ->
                                isYes.value = isChecked
                            },
                        )
                        Spacer(modifier = Modifier.width(20.dp))
                        // 否
                        Text(
                            text = stringResource(R.string.option_no),
                            style = AppTypography.gray9TextStyle.copy(
                                fontSize = 16.sp,
                            )
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // The callback is inverted: checking "no" passes true and sets isYes to
                        // false, and unchecking it sets isYes to true.
                        CustomCircularCheckbox(
                            checked = !isYes.value,
                            onCheckedChange = { isChecked ->
                                isYes.value = !isChecked
                            },
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // 定时发布
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .background(
                            color = white,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.label_scheduled_release),
                        style = AppTypography.black3TextStyle
                    )
                    // The 0.7 scale only shrinks how the switch is drawn inside the fixed-height
                    // row.
                    Box(
                        modifier = Modifier.scale(0.7f),
                        contentAlignment = Alignment.Center
                    ) {
                        // Turning the switch on opens the picker. Turning it off clears
                        // releaseTime, so a later submit sends "2" with an empty time.
                        CustomSwitch(
                            checked = autoRelease.value,
                            onCheckedChange = { checked ->
                                autoRelease.value = checked
                                if (checked) {
                                    // The switch is already on while the picker is open. If the
                                    // dialog is dismissed, its onDismiss turns the switch back
                                    // off.
                                    showPicker.value = true
                                } else {
                                    releaseTime.value = ""
                                }
                            }
                        )
                    }

                }
                Spacer(modifier = Modifier.height(12.dp))
                // The chosen time is shown only while one is set, so clearing the switch or
                // dismissing the picker hides it.
                if (releaseTime.value.isNotEmpty()) {
                    Text(
                        text = stringResource(
                            R.string.format_scheduled_release_time,
                            releaseTime.value
                        ),
                        style = AppTypography.gray9TextStyle.copy(
                            fontSize = 10.sp
                        )
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                // weight(1f) gives the content editor all the column height left after the
                // fixed-height rows.
                MultiLineTextField(
                    value = content.value,
                    onValueChange = { content.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    placeholder = stringResource(R.string.hint_input_content)
                )
            }
        }
    )

    // Sits outside the scaffold and is driven only by showPicker. It reopens at the current
    // releaseTime, and its years start from the device's current year. Dismissing it resets the
    // switch and the time, so the switch stays on only when a time has been confirmed. Confirming
    // stores the picker's string unchanged.
    DateTimePickerDialog(
        visible = showPicker.value,
        initTime = releaseTime.value,
        title = stringResource(R.string.title_select_release_time),
        startYear = Calendar.getInstance().get(Calendar.YEAR),
        withTime = true,
        onDismiss = {
            showPicker.value = false
            releaseTime.value = ""
            autoRelease.value = false
        },
        onConfirm = {
            showPicker.value = false
            releaseTime.value = it
        }
    )
}
