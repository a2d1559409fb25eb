package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.model.response.SignInData
import com.lc.lc_484.model.response.TaskInfo
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.AppReviewMode
import com.lc.lc_484.viewmodel.WelfareCenterViewModel

/**
 * Count is only displayed; the claim uses amount and code alone.
 */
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
        // The coin image and its 6dp spacer appear only together; without them the text sits 16dp
        // below the title.
        if (AppReviewMode.shouldShowPurchaseUi()) {
            Image(painterResource(R.drawable.ic_welfare_coin), "", Modifier.size(52.dp))
            Spacer(Modifier.height(6.dp))
        }
        Text(
            stringResource(R.string.welfare_red_packet_result, redPacketCount(count), redPacketAmount(amount)),
            style = AppTypography.black3TextStyle.copy(fontSize = 13.sp, fontWeight = FontWeight.Normal),
        )
        Spacer(Modifier.height(23.dp))
        val confirmText = stringResource(R.string.action_confirm)
        ConfirmButton(
            onClick = { claimRedPacket(model, amount, code, show) },
            modifier = Modifier.fillMaxWidth().height(44.dp),
            text = confirmText,
        )
    }
}

private fun claimRedPacket(
    model: WelfareCenterViewModel,
    amount: MutableState<Int>,
    code: MutableState<String>,
    show: MutableState<Boolean>,
) {
    // The dialog is hidden only from the callback handed to getClaimRedPacket, so it stays open
    // until the view model invokes that callback.
    model.getClaimRedPacket(redPacketAmount(amount), redPacketCode(code)) { setDialogVisible(show, false) }
}

@Composable
private fun WelfareCenterPage(model: WelfareCenterViewModel, onTaskClick: (TaskInfo) -> Unit) {
    // Collection pauses while the lifecycle is below STARTED, so these values may lag until the
    // screen is visible again.
    val walletInfo = model.walletInfo.collectAsStateWithLifecycle()
    val signInDataList = model.signInDataList.collectAsStateWithLifecycle()
    val taskList = model.taskList.collectAsStateWithLifecycle()
    val title = stringResource(R.string.welfare_center_title)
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
        backgroundContent = {},
    ) { _ ->
        LazyColumn(
            modifier = Modifier.background(Color.Transparent),
        ) {
            item { SignInHeaderItem(model, walletInfo, signInDataList) }
            // A missing "3" key yields an empty list, so no today-task rows are emitted. Each task
            // is its own lazy item, unlike the sections below.
            val todayTasks = taskMapOf(taskList)["3"].orEmpty()
            items(todayTasks) { task ->
                TodayTaskItem(task, onTaskClick)
            }
            item { NewUserTasksItem(model, taskList) }
            item { ExtraTasksItem(model, taskList) }
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}

@Composable
private fun LazyItemScope.SignInHeaderItem(
    model: WelfareCenterViewModel,
    walletInfo: State<WalletInfo>,
    signInDataList: State<List<SignInData>>,
) {
    SignInHeaderSection(walletInfoOf(walletInfo), signInDataOf(signInDataList), model)
}

@Composable
private fun LazyItemScope.NewUserTasksItem(
    model: WelfareCenterViewModel,
    taskList: State<HashMap<String, List<TaskInfo>>>,
) {
    // With no tasks under "1", the spacer is skipped too, so no empty gap is left.
    val tasks = taskMapOf(taskList)["1"].orEmpty()
    if (tasks.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        DailyTaskSection(stringResource(R.string.welfare_new_user_benefits), tasks, model)
    }
}
