package com.lc.lc_484.ui.page.welfare_center

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.viewmodel.WelfareCenterViewModel

private val WelfareTaskRewardColor = Color(0xFFF0A500)
private val WelfareTaskActionBg = Color(0xFFFFEFE7)
private val WelfareTaskActionText = Color(0xFFE93A35)
private val ChineseTextRegex = Regex("[\\u3400-\\u9FFF]")
private val NumberRegex = Regex("\\d+")

@Composable
fun WelfareCenterScreen(
    modifier: Modifier = Modifier,
    model: WelfareCenterViewModel = hiltViewModel()
) {
    // remember keeps these flags across recomposition but not across configuration changes.
    var isRainVisible by remember { mutableStateOf(false) }
    var isDialogVisible by remember { mutableStateOf(false) }
    val navController = LocalNavController.current

    //红包数量
    var packetCount by remember { mutableStateOf(0) }
    //红包奖励
    var packetAmount by remember { mutableStateOf(0) }
    //任务ID
    var taskId by remember { mutableStateOf("") }

    // Keyed on Unit, this loads wallet, sign-in and task data once, when the screen first enters
    // composition.
    LaunchedEffect(Unit) {
        model.getWallet()
        model.getSignInList()
        model.getTaskList_2()
    }

    // While the red-packet game is showing, back only closes it and clears the task id, so the
    // next task click starts fresh; otherwise it leaves the screen.
    BackHandler {
        if (isRainVisible) {
            isRainVisible = false
            taskId = ""
        } else {
            navController.popBackStack()
        }
    }

    Box {
        WelfareCenterPage(
            model,
            onTaskClick = {
                isRainVisible = true
                taskId = it.id!!
            })

        if (isRainVisible) {
            // Finishing the game swaps the overlay for the reward dialog, carrying over the count
            // and amount the game reports.
            RedPacketGameScreen(
                onClose = { isRainVisible = false },
                onShowSheet = { count, amount ->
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
            // taskId still holds the task clicked before the game, so the dialog acts on that
            // task.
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
