/*
 * Builds the welfare center: on first composition it asks the view model for the wallet, the
 * sign-in list and the task map, then shows a sign-in header, today's red packet tasks (group
 * "3"), new-user tasks (group "1") and daily tasks (group "2") in one lazy list. Tapping a red
 * packet task records its id and lays RedPacketGameScreen over the page. When the game finishes,
 * its count and amount are stored and a dialog opens; the dialog's confirm button sends the claim
 * to the view model, whose callback closes the dialog. The screen-level remembered variables are
 * the state shared by the overlay, the back handler and the dialog. TaskItem works out each task's
 * button label, colours and click action from its stage list, its status string and the stored
 * reservation date.
 */
package com.lc.lc_484.ui.page.welfare_center

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.SignInData
import com.lc.lc_484.model.response.TaskInfo
import com.lc.lc_484.model.response.TaskType
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.component.networkLoadingImageRes
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Gray_EBEBEB
import com.lc.lc_484.ui.theme.Gray_c
import com.lc.lc_484.ui.theme.PillButtonStyles
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.ui.theme.gray_c
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.utils.AppReviewMode
import com.lc.lc_484.utils.LanguageUtils
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.viewmodel.WelfareCenterViewModel
import unnamed.DateTimeUtils

/**
 * Reward-amount colour in TaskItem, plus the background and text colours of an action button that
 * is neither enabled nor grayed out.
 */
private val WelfareTaskRewardColor = Color(0xFFF0A500)
private val WelfareTaskActionBg = Color(0xFFFFEFE7)
private val WelfareTaskActionText = Color(0xFFE93A35)

/**
 * Matches any single character in the range U+3400 to U+9FFF; used only to decide whether server
 * task text can be shown as-is in English mode.
 */
private val ChineseTextRegex = Regex("[\\u3400-\\u9FFF]")
/**
 * Finds a run of digits; localizedTaskName takes the first run as the minutes of a read task, so a
 * name whose first digits are "30" yields 30.
 */
private val NumberRegex = Regex("\\d+")

/**
 * The two visibility flags, the packet count and amount, and the task id all live here, so the
 * overlay, back handler and dialog read and write the same values.
 */
@Composable
fun WelfareCenterScreen(
    modifier: Modifier = Modifier,
    model: WelfareCenterViewModel = hiltViewModel()
) {
    // True while the red packet rain overlay covers the page; the back handler checks it to decide
    // between closing the overlay and leaving the screen.
    var isRainVisible by remember { mutableStateOf(false) }
    var isDialogVisible by remember { mutableStateOf(false) }
    val navController = LocalNavController.current

    //红包数量
    var packetCount by remember { mutableStateOf(0) }
    //红包奖励
    var packetAmount by remember { mutableStateOf(0) }
    //任务ID
    var taskId by remember { mutableStateOf("") }

    // Keyed on Unit, so the three loads run once each time the screen enters composition, one
    // after another in the effect's coroutine, not on every recomposition; results come back
    // through the flows collected in WelfareCenterPage.
    LaunchedEffect(Unit) {
        model.getWallet()
        model.getSignInList()
        model.getTaskList_2()
    }

    // Back first closes an open rain overlay and clears the task id without showing the result
    // dialog; only when no overlay is open does it pop the screen.
    BackHandler {
        if (isRainVisible) {
            isRainVisible = false
            taskId = ""
        } else {
            navController.popBackStack()
        }
    }

    // Children are drawn in order, so the rain overlay sits above the page and the dialog above
    // both.
    Box {
        // The click handler requires a non-null task id: the !! throws a NullPointerException if
        // the tapped task has none.
        WelfareCenterPage(
            model,
            onTaskClick = {
                isRainVisible = true
                taskId = it.id!!
            })

        // onBackClick only hides the overlay and keeps taskId; onFinish hides it and opens the
        // dialog in the same state change, so the page never shows both at once.
        if (isRainVisible) {
            RedPacketGameScreen(
                onBackClick = { isRainVisible = false },
                onFinish = { count, amount ->
                    isRainVisible = false
                    packetCount = count
                    packetAmount = amount
                    isDialogVisible = true
                }
            )
        }

        // 弹窗 ---------------------------------------------------------------
        SimpleCenterDialog(
            visible = isDialogVisible,
            onDismiss = { isDialogVisible = false },
            config = DialogConfig(cornerRadius = 32.dp)
        ) {
            // Plain values are handed over here; welfareDialogContent wraps them in its own states
            // and reports closing back through the dialogVisible lambda.
            welfareDialogContent(
                model = model,
                packetCount = packetCount,
                packetAmount = packetAmount,
                taskId = taskId,
                dialogVisible = { isDialogVisible = it }
            )
        }
    }
}

/**
 * 红包雨结束后的领取弹窗内容。页面以普通值持有红包数量、金额和任务ID，这里把它们交给
 * RedPacketResultContent；领取成功后它把 show 置为 false，再经 dialogVisible 告诉页面关闭弹窗。
 */
@Composable
private fun welfareDialogContent(
    model: WelfareCenterViewModel,
    packetCount: Int,
    packetAmount: Int,
    taskId: String,
    dialogVisible: (Boolean) -> Unit,
) {
    // Keyed on the incoming values, so a later round with different numbers (say count 3 then 5)
    // gets fresh states, while recompositions with the same numbers keep the same state objects.
    val count = remember(packetCount) { mutableStateOf(packetCount) }
    val amount = remember(packetAmount) { mutableStateOf(packetAmount) }
    val code = remember(taskId) { mutableStateOf(taskId) }
    // The dialog composes this content only while it is shown, so show starts at true each time.
    val show = remember { mutableStateOf(true) }
    // Re-runs whenever show changes; only a change to false reaches the page, which sets
    // isDialogVisible to false and hides the dialog.
    LaunchedEffect(show.value) {
        if (!show.value) dialogVisible(false)
    }
    RedPacketResultContent(model, count, amount, code, show)
}

@Composable
private fun RedPacketResultContent(
    model: WelfareCenterViewModel,
    count: MutableState<Int>,
    amount: MutableState<Int>,
    code: MutableState<String>,
    show: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.welfare_congrats),
            style = AppTypography.black3TextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold),
        )
        Spacer(Modifier.height(16.dp))
        // The coin picture and its spacer appear only when AppReviewMode.shouldShowPurchaseUi()
        // returns true; the result text shows either way.
        if (AppReviewMode.shouldShowPurchaseUi()) {
            Image(painterResource(R.drawable.ic_welfare_coin), "", Modifier.size(52.dp))
            Spacer(Modifier.height(6.dp))
        }
        // Count and amount are read during composition, so the text follows any change to those
        // states while the dialog is open.
        Text(
            stringResource(R.string.welfare_red_packet_result, redPacketCount(count), redPacketAmount(amount)),
            style = AppTypography.black3TextStyle.copy(fontSize = 13.sp, fontWeight = FontWeight.Normal),
        )
        Spacer(Modifier.height(23.dp))
        val confirmText = stringResource(R.string.action_confirm)
        // The handler reads amount and code when tapped, not when the button was composed.
        ConfirmButton(
            onClick = { claimRedPacket(model, amount, code, show) },
            modifier = Modifier.fillMaxWidth().height(44.dp),
            text = confirmText,
        )
    }
}

/**
 * Pressing confirm does not close the dialog by itself: it passes amount and task id to
 * getClaimRedPacket with a callback, and only when that callback runs does show become false,
 * which the effect in welfareDialogContent turns into isDialogVisible = false.
 */
private fun claimRedPacket(
    model: WelfareCenterViewModel,
    amount: MutableState<Int>,
    code: MutableState<String>,
    show: MutableState<Boolean>,
) {
    model.getClaimRedPacket(redPacketAmount(amount), redPacketCode(code)) { setDialogVisible(show, false) }
}

/**
 * These helpers only read or write a state's value: a read during composition subscribes the
 * caller to changes, a read inside a click handler gets the value at click time.
 */
private fun redPacketCount(state: State<Int>): Int = state.value
private fun redPacketAmount(state: State<Int>): Int = state.value
private fun redPacketCode(state: State<String>): String = state.value
private fun setDialogVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
/**
 * These unwrap the collected view-model states; the page passes State objects down so each read
 * happens in the child that uses the value.
 */
private fun walletInfoOf(state: State<WalletInfo?>): WalletInfo? = state.value
private fun signInDataOf(state: State<List<SignInData>>): List<SignInData> = state.value
private fun taskMapOf(state: State<HashMap<String, List<TaskInfo>>>): HashMap<String, List<TaskInfo>> = state.value

@Composable
private fun WelfareCenterPage(model: WelfareCenterViewModel, onTaskClick: (TaskInfo) -> Unit) {
    // Each flow is collected with lifecycle awareness and kept as a State, not unwrapped here, so
    // changes are read by the list items.
    val walletInfo = model.walletInfo.collectAsStateWithLifecycle()
    val signInDataList = model.signInDataList.collectAsStateWithLifecycle()
    val taskList = model.taskList.collectAsStateWithLifecycle()
    val title = stringResource(R.string.welfare_center_title)
    // Top bar and container are transparent and the background slot is empty; the content ignores
    // the padding the scaffold supplies.
    AppScaffold(
        title = title,
        titleStyle = AppTypography.black3TextStyle.copy(
            color = Color(0xFF141313),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        ),
        showBack = true,
        containerColor = Color.Transparent,
        topBarColor = Color.Transparent,
        background = {},
    ) { _ ->
        LazyColumn(
            modifier = Modifier.background(Color.Transparent),
        ) {
            // List order is fixed: sign-in header, one item per today task, new-user section,
            // daily section, bottom spacer.
            item { SignInHeaderItem(model, walletInfo, signInDataList) }
            // A missing "3" key gives an empty list and so no today items; each task in the group
            // gets its own lazy item.
            val todayTasks = taskMapOf(taskList)["3"].orEmpty()
            items(todayTasks) { task ->
                TodayTaskItem(task, onTaskClick)
            }
            item { NewUserTasksItem(model, taskList) }
            item { dailyTasksItem(model, taskList) }
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}

@Composable
private fun LazyItemScope.SignInHeaderItem(
    model: WelfareCenterViewModel,
    walletInfo: State<WalletInfo?>,
    signInDataList: State<List<SignInData>>,
) {
    SignInHeaderSection(walletInfoOf(walletInfo), signInDataOf(signInDataList), model)
}

@Composable
private fun LazyItemScope.NewUserTasksItem(
    model: WelfareCenterViewModel,
    taskList: State<HashMap<String, List<TaskInfo>>>,
) {
    // A missing or empty "1" group adds neither spacer nor section, so the list shows no empty
    // card.
    val tasks = taskMapOf(taskList)["1"].orEmpty()
    if (tasks.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        DailyTaskSection(stringResource(R.string.welfare_new_user_benefits), tasks, model)
    }
}

/**
 * One of today's red packet tasks (group "3"). Tapping it starts the red packet rain for that task.
 */
@Composable
private fun LazyItemScope.TodayTaskItem(info: TaskInfo, onRedPacketClick: (TaskInfo) -> Unit) {
    // Status "2" draws nothing, so such a task still takes a lazy item slot but has no height.
    when (info.taskStatus) {
        // Tasks with status "2" are not shown
        "2" -> {}
        else -> {
            Spacer(modifier = Modifier.height(12.dp))
            RedPackedTask(
                info, remember(onRedPacketClick, info) {
                    RedPacketClick(onRedPacketClick, info)
                })
        }
    }
}

// Daily tasks are stored under the "2" group key.
@Composable
private fun LazyItemScope.dailyTasksItem(
    model: WelfareCenterViewModel,
    state: State<HashMap<String, List<TaskInfo>>>,
) {
    // Same rule as the new-user item: no "2" group or an empty one renders nothing.
    val tasks = state.value["2"] ?: emptyList()
    if (tasks.isNotEmpty()) {
        Spacer(modifier = Modifier.height(12.dp))
        DailyTaskSection(
            title = stringResource(R.string.welfare_daily_tasks),
            tasks = tasks,
            model = model,
        )
    }
}

@Composable
private fun DailyTaskSection(
    title: String,
    tasks: List<TaskInfo>,
    model: WelfareCenterViewModel,
) {
    // Stage reward cards under a task appear only when this flag is true and the task has parsed
    // stages.
    val shouldShowNovel = collectShouldShowNovel()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .roundedBackground()
            .padding(16.dp)
    ) {
        Text(
            text = title,
            style = AppTypography.black3TextStyle.copy(
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        )
        Spacer(modifier = Modifier.height(12.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // Each task row is followed by its own stage card, so stages stay visually grouped
            // with their parent task; the card is offset by the task's safeMolecule value.
            tasks.forEach { item ->
                TaskItem(
                    info = item,
                    model = model,
                )
                // 阶段观看：展示为child list结构
                val stageInfo = item.parseStageInfoList()
                if (stageInfo.isNotEmpty() && shouldShowNovel) {
                    ReadTimeRewardCard(list = stageInfo, offset = item.safeMolecule)
                }
            }
        }
    }
}


@Composable
private fun TaskInfo.localizedTaskName(): String {
    // In any language other than English the server name is returned unchanged, which is an empty
    // string when taskName is null.
    val raw = taskName.orEmpty()
    if (!LanguageUtils.isEnglish()) return raw

    // Read tasks are checked before type: a name with digits gets the minutes string built from
    // the first number, one without digits gets the generic read label.
    if (isReadTask()) {
        val minutes = NumberRegex.find(raw)?.value?.toIntOrNull()
        return if (minutes != null) {
            stringResource(R.string.welfare_task_read_minutes, minutes)
        } else {
            stringResource(R.string.welfare_task_read)
        }
    }

    // With no else branch, this when must cover every TaskType constant; adding a constant to
    // TaskType needs a branch here.
    return when (safeType) {
        TaskType.COMMENT -> stringResource(R.string.welfare_task_comment)
        TaskType.COLLECT -> stringResource(R.string.welfare_task_collect)
        TaskType.BOOKSHELF -> stringResource(R.string.welfare_task_bookshelf)
        TaskType.SHARE -> stringResource(R.string.welfare_task_share)
        TaskType.LIKE -> stringResource(R.string.welfare_task_like)
        TaskType.RESERVATION -> stringResource(R.string.welfare_task_reservation)
        // STAGE and OTHER keep the server name only when it is non-blank and has no character
        // matched by ChineseTextRegex; otherwise the generic English label is used.
        TaskType.STAGE -> raw.takeUnless { it.isBlank() || raw.containsChineseText() }
            ?: stringResource(R.string.welfare_task_stage)
        TaskType.OTHER -> raw.takeUnless { it.isBlank() || raw.containsChineseText() }
            ?: stringResource(R.string.welfare_task_other)
    }
}

@Composable
private fun TaskInfo.localizedTaskDescription(): String {
    val raw = taskDesc.orEmpty()
    if (!LanguageUtils.isEnglish()) return raw

    // Branches are tried in order, so a read task gets the read description whatever its type;
    // unknown types fall back to the raw text under the same blank and CJK test as the name.
    return when {
        isReadTask() -> stringResource(R.string.welfare_task_read_desc)
        safeType == TaskType.COMMENT -> stringResource(R.string.welfare_task_comment_desc)
        safeType == TaskType.COLLECT -> stringResource(R.string.welfare_task_collect_desc)
        safeType == TaskType.BOOKSHELF -> stringResource(R.string.welfare_task_bookshelf_desc)
        safeType == TaskType.SHARE -> stringResource(R.string.welfare_task_share_desc)
        safeType == TaskType.LIKE -> stringResource(R.string.welfare_task_like_desc)
        safeType == TaskType.RESERVATION -> stringResource(R.string.welfare_task_reservation_desc)
        else -> raw.takeUnless { it.isBlank() || raw.containsChineseText() }
            ?: stringResource(R.string.welfare_task_complete_desc)
    }
}

/**
 * True if at least one character anywhere in the string is in the ChineseTextRegex range.
 */
private fun String.containsChineseText(): Boolean = ChineseTextRegex.containsMatchIn(this)

/**
 * Renders a single welfare task row with its icon, title, description, reward and action button.
 */
@Composable
private fun TaskItem(info: TaskInfo, model: WelfareCenterViewModel) {
    // Stages are parsed again here even though DailyTaskSection already parsed them for the card.
    val navController = LocalNavController.current
    val stages = info.parseStageInfoList()
    val hasStages = stages.isNotEmpty()
    
    // The first stage that is completed but not yet claimed; a null claimed flag counts as not
    // claimed.
    val claimable = stages.firstOrNull { it.completed == true && it.claimed != true }
    // False for a task with no stages, because all() on an empty list would otherwise give true.
    val allClaimed = stages.isNotEmpty() && stages.all { it.claimed == true }
    // Status "2" means claimed and "1" means ready to claim; despite its name,
    // isReservationTaskClaimable is used for every non-stage task, not only reservations.
    val taskStatus = info.getTaskStatus()
    val isClaimed = taskStatus == "2"
    val isReservationTaskClaimable = taskStatus == "1"
    
    // 检查预约领取任务的日期状态
    val reservationDate = model.getReservationDate()
    val today = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
    val isToday = reservationDate == today
    val isReservationTask = info.getSafeType() == TaskType.RESERVATION
    
    // Claimable today needs the reservation type, not claimed, and either status "1" on a day
    // other than the reservation date, or status "0" with a non-empty reservation date that sorts
    // before today. The before-test is a string comparison, so it relies on the date format
    // sorting in calendar order. Example: status "0" with an earlier date is claimable; the same
    // status with today's date is reserved instead.
    val isReservationTaskClaimableToday = isReservationTask && !isClaimed && 
        ((isReservationTaskClaimable && !isToday) || (reservationDate.isNotEmpty() && reservationDate < today && taskStatus == "0"))
    
    // Reserved means the reservation date equals today; with an empty stored date this is false
    // unless today's string is also empty.
    val isReservationTaskReserved = isReservationTask && !isClaimed && isToday
    // Pending covers the remaining unclaimed reservation case: not today, not claimable, and
    // getSafeTaskStatus() is "0"; this is when the button opens the reservation page.
    val isReservationTaskPendingDate = isReservationTask && !isClaimed && !isToday && 
        !isReservationTaskClaimableToday && info.getSafeTaskStatus() == "0"

    // 跳转到预约页
    val onReserveClick: () -> Unit = remember(navController, info) {
        {
            navController.navigate(Screen.Reservation.createRoute(info.getRewardValue()?.toInt() ?: 0))
        }
    }
    
    // 供点击回调使用的局部变量
    val taskId = info.getId()
    val taskType = info.getSafeType()

    // The whole row is clickable only when the reservation is for today; every other case relies
    // on the button alone.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .then(
                if (isReservationTaskReserved) Modifier.onClickNoRipple { 
                    onReserveClick()
                } else Modifier
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // 任务图标 (信息组)
        val localTaskIconRes = welfareTaskIconRes(info.getSafeType())
        if (localTaskIconRes != null) {
            Image(
                painter = painterResource(localTaskIconRes),
                contentDescription = stringResource(R.string.welfare_task_icon_desc),
                modifier = Modifier.size(30.dp),
                contentScale = ContentScale.Fit
            )
        } else {
            val taskIconUrl = info.getTaskIcon()
            if (!taskIconUrl.isNullOrBlank()) {
                AsyncImage(
                    model = taskIconUrl,
                    contentDescription = stringResource(R.string.welfare_task_icon_desc),
                    modifier = Modifier.size(30.dp),
                    placeholder = painterResource(networkLoadingImageRes),
                    error = painterResource(networkLoadingImageRes),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = painterResource(networkLoadingImageRes),
                    contentDescription = stringResource(R.string.welfare_task_icon_desc),
                    modifier = Modifier.size(30.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }

        Spacer(modifier = Modifier.width(7.dp))

        // 文本组
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight with fill = false lets a long name shrink and end in an ellipsis so the
                // coin icon and reward value stay visible.
                Text(
                    text = info.localizedTaskName(),
                    modifier = Modifier.weight(1f, fill = false),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.black3TextStyle.copy(
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                Spacer(modifier = Modifier.width(8.dp))
                // 积分图标
                Image(
                    painter = painterResource(R.drawable.ic_welfare_coin),
                    contentDescription = stringResource(R.string.welfare_reward_icon_desc),
                    modifier = Modifier.size(20.dp),
                    contentScale = ContentScale.Fit
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = info.getSafeRewardValue(),
                    maxLines = 1,
                    style = AppTypography.black3TextStyle.copy(
                        color = WelfareTaskRewardColor, // 橙色
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            Spacer(modifier = Modifier.height(2.dp))
            // 描述行（作为副标题）
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The description shows only when the raw server description is non-blank, even
                // though the shown text may be a localized replacement.
                val taskDesc = info.getTaskDesc()
                if (!taskDesc.isNullOrBlank()) {
                    Text(
                        text = info.localizedTaskDescription(),
                        modifier = Modifier.weight(1f, fill = false),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2, // 限制行数防止溢出
                        style = AppTypography.gray9TextStyle.copy(
                            color = Color(0xFF999999), // 灰色
                            fontSize = 12.sp
                        )
                    )
                }
                
                // 计数任务显示进度
                if (info.isCountTask()) {
                    // Progress shows as molecule/denominator, for example 3 and 5 give "3/5", and
                    // only when both values are non-null.
                    val molecule = info.getMolecule()
                    val denominator = info.getDenominator()
                    if (molecule != null && denominator != null) {
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = "$molecule",
                            style = AppTypography.black3TextStyle.copy(fontSize = 11.sp)
                        )
                        Text(
                            text = "/$denominator",
                            style = AppTypography.gray9TextStyle
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.width(12.dp))

        // 去完成 / 去分享 / 立即领取 按钮
        val actionText = if (hasStages) {
            // For staged tasks, claim state comes from the stages, not the task status: all
            // claimed, then a claimable stage, then the reservation states, then share and comment
            // labels, then incomplete. The non-staged branch checks status "2" first and status
            // "1" after the reservation states.
            if (allClaimed) stringResource(R.string.welfare_status_claimed)
            else if (claimable != null) stringResource(R.string.welfare_status_claim_now)
            else if (isReservationTask) {
                if (isReservationTaskReserved) stringResource(R.string.status_reserved)
                else if (isReservationTaskClaimableToday) stringResource(R.string.welfare_status_claim_now)
                else stringResource(R.string.action_go_reserve)
            } else if (info.getSafeType() == TaskType.SHARE) {
                stringResource(R.string.action_go_share)
            } else if (info.getSafeType() == TaskType.COMMENT) {
                stringResource(R.string.action_go_comment)
            } else stringResource(R.string.welfare_status_incomplete)
        } else {
            if (isClaimed) {
                stringResource(R.string.welfare_status_claimed)
            } else if (isReservationTask) {
                if (isReservationTaskReserved) stringResource(R.string.status_reserved)
                else if (isReservationTaskClaimableToday) stringResource(R.string.welfare_status_claim_now)
                else stringResource(R.string.action_go_reserve)
            } else if (isReservationTaskClaimable) {
                stringResource(R.string.welfare_status_claim_now)
            } else if (info.getSafeType() == TaskType.SHARE) {
                stringResource(R.string.action_go_share)
            } else if (info.getSafeType() == TaskType.COMMENT) {
                stringResource(R.string.action_go_comment)
            } else {
                stringResource(R.string.welfare_status_incomplete)
            }
        }
        
        // Only decides the red filled style; whether the button reacts to taps is decided
        // separately by canClickButton.
        val isEnabled = if (hasStages) {
            claimable != null || isReservationTaskClaimableToday
        } else {
            if (isReservationTask) {
                isReservationTaskClaimableToday
            } else {
                isReservationTaskClaimable
            }
        }
        
        // Gray for finished tasks and for reservations already made for today.
        val isGrayedStyle = if (hasStages) {
            allClaimed || isReservationTaskReserved
        } else {
            isClaimed || isReservationTaskReserved
        }
        // Colour priority is enabled, then grayed, then default. Example: an unclaimed share task
        // with status "0" is neither, so it gets the light background with red text while still
        // being clickable.
        val btnBg = when {
            isEnabled -> Red_E93A36
            isGrayedStyle -> Gray_EBEBEB
            else -> WelfareTaskActionBg
        }
        val btnTextColor = when {
            isEnabled -> Color.White
            isGrayedStyle -> Gray_c
            else -> WelfareTaskActionText // 按钮文字颜色
        }

        // 判断按钮是否可点击
        // 1. 如果有阶段性任务且可领取/预约任务可领取或待预约，可点击
        // 2. 如果是单次预约任务，日期不是今天时可点击
        // 3. 其他已领取的任务均为不可点击
        val canClickButton = if (hasStages) {
            // 如果有阶段性任务且可以领取奖励或预约任务可领取/待预约，允许点击
            claimable != null || (isReservationTask && (isReservationTaskClaimableToday || isReservationTaskPendingDate))
        } else if (!isReservationTask) {
            // 非预约任务：分享/评论任务未完成或任务可领取时可点击
            (!isClaimed && !isReservationTaskClaimable && (info.getSafeType() == TaskType.SHARE || info.getSafeType() == TaskType.COMMENT)) || isReservationTaskClaimable
        } else {
            (isReservationTaskClaimableToday || isReservationTaskPendingDate)
        }

        // The click modifier is attached only when canClickButton is true; otherwise the button
        // has no click handling at all.
        Box(
            modifier = Modifier
                .height(32.dp)
                .widthIn(min = 68.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(btnBg)
                .padding(horizontal = 10.dp)
                .then(
                    if (canClickButton) {
                        // Created only while the button is clickable, and rebuilt when any listed
                        // key changes.
                        val onActionClick: () -> Unit = remember(
                            hasStages, claimable, info, model, isReservationTaskClaimableToday,
                            isReservationTaskPendingDate, onReserveClick, navController, isReservationTaskClaimable
                        ) {
                            {
                                // Branch order sets the action: claim a completed stage by task
                                // id, claim a reservation due today, open the reservation page for
                                // a pending date, send unfinished share or comment tasks to a main
                                // tab, and finally claim a status "1" task.
                                if (hasStages && claimable != null && info.getId() != null) {
                                    model.getClaimReward(info.getId()!!)
                                } else if (isReservationTaskClaimableToday) {
                                    model.getClaimReward(taskId ?: "")
                                } else if (isReservationTaskPendingDate) {
                                    // 跳转到预约资料页
                                    onReserveClick()
                                } else if (!isReservationTask && !isClaimed && !isReservationTaskClaimable && (taskType == TaskType.SHARE || taskType == TaskType.COMMENT)) {
                                    // 分享或评论任务未完成时，点击按钮跳转到对应页面
                                    val targetTab = when (taskType) {
                                        // Comment tasks target the Square route and share tasks
                                        // the Drama route; the route is written under
                                        // "pendingMainTab" before the pop, so it is stored by the
                                        // time this screen leaves the back stack.
                                        TaskType.COMMENT -> Screen.Square.route
                                        TaskType.SHARE -> Screen.Drama.route
                                        else -> null
                                    }
                                    if (targetTab != null) {
                                        SPUtil.getInstance().put("pendingMainTab", targetTab)
                                        navController.popBackStack()
                                    }
                                } else if (isReservationTaskClaimable && info.getId() != null) {
                                    model.getClaimReward(info.getId()!!)
                                }
                            }
                        }
                        Modifier.onClickNoRipple { onActionClick() }
                    } else Modifier
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = actionText,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTypography.black3TextStyle.copy(
                    color = btnTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * 签到 + 金币块：人物图叠在内容之上，
 * 金币显示在签到区域上方。
 */
@Composable
private fun SignInHeaderSection(
    info: WalletInfo?,
    list: List<SignInData>,
    model: WelfareCenterViewModel,
) {
    // With these constants the top spacer is 140 − 40 − 78 − 8 = 14dp; coerceAtLeast keeps it at 0
    // if the heights are changed so that the sum goes negative.
    val nav = LocalNavController.current
    val imageTargetHeight = 140.dp
    val signButtonHeight = 40.dp
    val coinSectionHeight = 78.dp
    val topSpacerHeight =
        (imageTargetHeight - signButtonHeight - coinSectionHeight - 8.dp).coerceAtLeast(0.dp)
    // A missing wallet shows a balance of 0.
    val coinBalance = info?.safeCoinBalance ?: 0
    // When AppReviewMode hides the wallet balance, the click is null and WelfareCoinBalance adds
    // no click modifier, so the number is shown but cannot be tapped.
    val onCoinClick: (() -> Unit)? = if (!AppReviewMode.shouldShowWalletBalance()) {
        null
    } else {
        remember(nav) {
            {
                nav.navigate(Screen.MyWallet.route)
            }
        }
    }
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.Transparent),
        contentAlignment = Alignment.TopStart,
    ) {
        // The character image is pinned top-end with zIndex 2, so it draws over the coin block and
        // sign card, which sit at zIndex 1.
        Image(
            painter = painterResource(R.drawable.img_welfare_sign_character),
            contentDescription = "",
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 10.dp)
                    .size(width = 153.dp, height = imageTargetHeight)
                    .zIndex(2f),
            contentScale = ContentScale.Fit,
        )

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent)
                    .zIndex(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(topSpacerHeight))
            WelfareCoinBalance(
                coinNum = coinBalance,
                onClick = onCoinClick,
                modifier = Modifier.padding(start = 12.dp, bottom = 8.dp),
            )
            SignCard(
                list = list,
                model = model,
            )
        }
    }
}

/** 签到区域上方独立金币块（左对齐，可点击时无水波纹） */
@Composable
private fun WelfareCoinBalance(
    coinNum: Int,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // A null onClick means no click modifier, so a hidden-wallet balance takes no taps.
    val clickMod =
        if (onClick != null) {
            with(ClickableModifiers) { Modifier.onClickNoRipple(onClick = onClick) }
        } else {
            Modifier
        }
    Column(
        modifier =
            modifier
                .then(clickMod),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.welfare_flower_coin_label),
            style = AppTypography.black3TextStyle.copy(
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = "$coinNum",
            style = AppTypography.black3TextStyle.copy(
                color = Color.Black,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}

// Sign-in card: streak title, the row of daily sign-in rewards and the sign-in button.
@Composable
private fun SignCard(
    list: List<SignInData>,
    model: WelfareCenterViewModel,
    modifier: Modifier = Modifier
) {
    // The streak count and button state come straight from the view model, not from the list
    // passed in.
    val todaySignInData by model.todaySignInData.collectAsStateWithLifecycle()

    val signInButtonPair by model.signInButtonState.collectAsStateWithLifecycle()
    // The pair holds the button's string resource id first and a disabled flag second.
    val signButtonResId = signInButtonPair.first
    val isSignInDisabled = signInButtonPair.second
    // Computed on each recomposition and passed down so each progress node can compare its date
    // with today.
    val currentDate =
        DateTimeUtils.timestampToDate(
            DateTimeUtils.currentTimestampMillis()
        )
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(4.dp, RoundedCornerShape(16.dp))
                .roundedBackground(
                    radius = 16.dp
                )
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            // Shows 0 days when today's sign-in data is not loaded.
            Text(
                text = stringResource(
                    R.string.welfare_sign_in_streak,
                    todaySignInData?.safeSignedDays ?: 0
                ),
                style = AppTypography.black3TextStyle.copy(
                    color = Color(0xFF141414),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            //是否显示
            if (list.isNotEmpty()) {
                Spacer(Modifier.height(16.dp))
                SignInProgressSection(list, currentDate)
            }
            Spacer(Modifier.height(16.dp))
            // The button is enabled only while the view model's disabled flag is false; a tap
            // calls signIn directly.
            GradientPillButton(
                text = stringResource(signButtonResId),
                onClick = model::signIn,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                enabled = !isSignInDisabled,
                style = PillButtonStyles.signIn,
                fontSize = 16.sp
            )
        }
    }
}

@Composable
private fun SignInProgressSection(list: List<SignInData>, currentDate: String) {
    val rewardSize = 36.dp

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // A node is dimmed to 0.3 alpha only if its date is non-blank, is not today, sorts before
        // today as a string, and the day is not signed; today is never dimmed and signed past days
        // stay fully opaque.
        list.forEachIndexed { index, data ->
            val isTodayNode = data.date == currentDate
            // Past days that were not signed are dimmed
            val isExpiredNode = !isTodayNode &&
                    !data.date.isNullOrBlank() &&
                    (data.date ?: "") < currentDate &&
                    !isSignInNodeActive(data)
            // weight(1f) gives every day the same width whatever its label length.
            SignInRewardNode(
                data = data,
                size = rewardSize,
                isToday = isTodayNode,
                index = index,
                modifier = Modifier
                    .weight(1f)
                    .alpha(if (isExpiredNode) 0.3f else 1f)
            )
        }
    }
}

@Composable
private fun SignInRewardNode(
    data: SignInData,
    size: Dp,
    isToday: Boolean,
    index: Int,
    modifier: Modifier = Modifier,
) {
    // Signed days show the actual reward when known; the rest show the projected one.
    val reward = if (isSignInNodeActive(data)) data.actualReward ?: data.projectedReward ?: 0 else data.projectedReward ?: 0
    // Non-today labels use the position in the list, not the date: index 2 reads as day 3.
    val dayLabel = if (isToday) {
        stringResource(com.lc.lc_484.R.string.welfare_day_today)
    } else {
        stringResource(com.lc.lc_484.R.string.welfare_day_nth, index + 1)
    }
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Image(
            painter = painterResource(com.lc.lc_484.R.drawable.ic_welfare_coin),
            contentDescription = stringResource(com.lc.lc_484.R.string.welfare_reward_icon_desc),
            modifier = Modifier.size(size),
            contentScale = ContentScale.Fit,
        )
        // The reward number sits in a pill-shaped badge, since a 999dp corner radius rounds both
        // ends fully.
        Box(
            modifier = Modifier
                .padding(top = 2.dp)
                .background(Color(0xFFFFEFE7), RoundedCornerShape(999.dp))
                .padding(horizontal = 4.dp, vertical = 3.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = reward.toString(),
                maxLines = 1,
                style = AppTypography.black3TextStyle.copy(
                    color = Red_E93A36,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                ),
            )
        }
        Text(
            text = dayLabel,
            modifier = Modifier
                .padding(top = 2.dp),
            maxLines = 1,
            style = AppTypography.black3TextStyle.copy(
                color = if (isToday) Red_E93A36 else Color(0xFF999999),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            ),
        )
    }
}

/**
 * Only a signed value of exactly 1 counts as signed; any other value, including null, does not.
 */
private fun isSignInNodeActive(item: SignInData): Boolean = item.signed == 1

// Icon for a welfare task type, or null when the type has none.
private fun welfareTaskIconRes(type: TaskType) = when (type) {
    // Only these three types have bundled icons; TaskItem loads the server icon for the rest.
    TaskType.SHARE -> R.drawable.ic_welfare_task_share
    TaskType.COMMENT -> R.drawable.ic_welfare_task_comment
    TaskType.RESERVATION -> R.drawable.ic_welfare_task_reservation
    else -> null
}

/**
 * Unlike TaskItem, this card shows the raw task name and description with no English localization,
 * falling back to a bundled title when the name is null and to empty text for the description.
 */
@Composable
fun RedPackedTask(taskInfo: TaskInfo, onClick: () -> Unit) {
    val navController = LocalNavController.current
    Row(
        Modifier
            .height(72.dp)
            .fillMaxWidth()
            .roundedBackground()
            .padding(
                start = 20.dp,
                end = 12.dp,
                top = 15.dp,
                bottom = 13.dp,
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    taskInfo.taskName
                        ?: stringResource(R.string.welfare_red_packet_rain_task),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                )
            }
            Text(
                taskInfo.taskDesc ?: "",
                style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
            )
        }
        // The button runs the supplied onClick, which for today's tasks is the remembered click
        // built in TodayTaskItem.
        ConfirmButton(
            modifier = Modifier
                .height(36.dp)
                .widthIn(min = 88.dp),
            text = stringResource(R.string.welfare_status_claim_now),
            onClick = onClick,
            contentPadding = PaddingValues(horizontal = 12.dp),
            textStyle = AppTypography.redTextStyle.copy(fontSize = 14.sp),
            // ConfirmButton fills with one colour and draws no gradient: the gray_c → red_E93A36
            // gradient's start colour keeps the red label readable.
            containerColor = gray_c,
        )
    }
}
