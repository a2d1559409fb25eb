package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.TaskInfo
import com.lc.lc_484.model.response.TaskType
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.networkLoadingImageRes
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Gray_EBEBEB
import com.lc.lc_484.ui.theme.Gray_c
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.viewmodel.WelfareCenterViewModel
import unnamed.DateTimeUtils

private val WelfareTaskRewardColor = Color(0xFFF0A500)
private val WelfareTaskActionBg = Color(0xFFFFEFE7)
private val WelfareTaskActionText = Color(0xFFE93A35)

/**
 * Renders a single welfare task row with its icon, title, description, reward and action button.
 */
@Composable
private fun TaskItem(info: TaskInfo, model: WelfareCenterViewModel) {
    val navController = LocalNavController.current
    val stages = info.parseStageInfoList()
    val hasStages = stages.isNotEmpty()
    
    // The first stage that is completed but not yet claimed. A null flag counts as false, so a
    // stage with unknown state is never offered for claiming.
    val claimable = stages.firstOrNull { it.completed == true && it.claimed != true }
    // The emptiness guard is needed because all() returns true on an empty list, which would mark
    // a task with no stages as fully claimed.
    val allClaimed = stages.isNotEmpty() && stages.all { it.claimed == true }
    val taskStatus = info.getTaskStatus()
    // Status "2" means already claimed and "1" means ready to claim. Any other value, including
    // null, counts as neither.
    val isClaimed = taskStatus == "2"
    val isReservationTaskClaimable = taskStatus == "1"
    
    // 检查预约领取任务的日期状态
    val reservationDate = model.getReservationDate()
    // Both dates are compared as strings, so they must be produced in the same format for the
    // equality and ordering below to hold.
    val today = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
    val isToday = reservationDate == today
    val isReservationTask = info.getSafeType() == TaskType.RESERVATION
    
    // A reservation task can be claimed when the server marks it claimable and the reserved date
    // is not today, or when the reserved date has already passed while the status is still "0".
    // The less-than operator compares strings lexicographically, which matches date order only for
    // a fixed-width, zero-padded, year-first format. The emptiness check keeps a missing date out
    // of the past-date branch.
    val isReservationTaskClaimableToday = isReservationTask && !isClaimed && 
        ((isReservationTaskClaimable && !isToday) || (reservationDate.isNotEmpty() && reservationDate < today && taskStatus == "0"))
    
    // An unclaimed reservation task whose reserved date is today is shown as reserved. It is
    // styled gray, and the whole row opens the reservation page.
    val isReservationTaskReserved = isReservationTask && !isClaimed && isToday
    // This reads getSafeTaskStatus rather than getTaskStatus, so a null status can still qualify
    // here.
    val isReservationTaskPendingDate = isReservationTask && !isClaimed && !isToday && 
        !isReservationTaskClaimableToday && info.getSafeTaskStatus() == "0"

    // 跳转到预约页
    val onReserveClick: () -> Unit = remember(navController, info) {
        {
            // A missing reward value is passed to the reservation route as 0.
            navController.navigate(Screen.Reservation.createRoute(info.getRewardValue()?.toInt() ?: 0))
        }
    }
    
    // 供点击回调使用的局部变量
    val taskId = info.getId()
    val taskType = info.getSafeType()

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
        // A bundled icon for the task type takes precedence over the server icon URL.
        if (localTaskIconRes != null) {
            Image(
                painter = painterResource(localTaskIconRes),
                contentDescription = stringResource(R.string.welfare_task_icon_desc),
                modifier = Modifier.size(30.dp),
                contentScale = ContentScale.Fit
            )
        } else {
            val taskIconUrl = info.getTaskIcon()
            // A blank or null URL skips the network load and shows the placeholder directly.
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
                Text(
                    text = localizedTaskName(info),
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
                val taskDesc = info.getTaskDesc()
                // Visibility depends on the raw description, but the shown text comes from
                // localizedTaskDescription.
                if (!taskDesc.isNullOrBlank()) {
                    Text(
                        text = localizedTaskDescription(info),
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
                    val molecule = info.getMolecule()
                    val denominator = info.getDenominator()
                    // Progress is shown only when both numerator and denominator are present.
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
            // Order matters. "Claimed" wins over a claimable stage, which wins over the
            // reservation states and the type-based labels.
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
        
        // This controls colors only. Clickability is decided separately by canClickButton, so
        // share and comment buttons can be clickable while keeping the pale style.
        val isEnabled = if (hasStages) {
            claimable != null || isReservationTaskClaimableToday
        } else {
            if (isReservationTask) {
                isReservationTaskClaimableToday
            } else {
                isReservationTaskClaimable
            }
        }
        
        val isGrayedStyle = if (hasStages) {
            allClaimed || isReservationTaskReserved
        } else {
            isClaimed || isReservationTaskReserved
        }
        // The enabled red takes priority over the gray, so a claimable row is never grayed out.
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

        Box(
            modifier = Modifier
                .height(32.dp)
                .widthIn(min = 68.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(btnBg)
                .padding(horizontal = 10.dp)
                .then(
                    if (canClickButton) {
                        val onActionClick: () -> Unit = remember(
                            hasStages, claimable, info, model, isReservationTaskClaimableToday,
                            isReservationTaskPendingDate, onReserveClick, navController, isReservationTaskClaimable
                        ) {
                            {
                                // Branches are checked in order. A claimable stage is claimed
                                // first, then a reservation claimable today, then a pending
                                // reservation date, then share and comment navigation, then a
                                // plain claimable task.
                                if (hasStages && claimable != null && info.getId() != null) {
                                    model.getClaimReward(info.getId())
                                } else if (isReservationTaskClaimableToday) {
                                    // A missing id is sent as an empty string instead of skipping
                                    // the claim.
                                    model.getClaimReward(taskId ?: "")
                                } else if (isReservationTaskPendingDate) {
                                    // 跳转到预约资料页
                                    onReserveClick()
                                } else if (!isReservationTask && !isClaimed && !isReservationTaskClaimable && (taskType == TaskType.SHARE || taskType == TaskType.COMMENT)) {
                                    // 分享或评论任务未完成时，点击按钮跳转到对应页面
                                    val targetTab = when (taskType) {
                                        // Comment tasks lead to the Square tab and share tasks to
                                        // the Drama tab.
                                        TaskType.COMMENT -> Screen.Square.route
                                        TaskType.SHARE -> Screen.Drama.route
                                        else -> null
                                    }
                                    if (targetTab != null) {
                                        // The target tab is written before popping the back stack,
                                        // so it is already stored when the previous screen
                                        // resumes.
                                        SPUtil.getInstance().put("pendingMainTab", targetTab)
                                        navController.popBackStack()
                                    }
                                } else if (isReservationTaskClaimable && info.getId() != null) {
                                    model.getClaimReward(info.getId())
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
