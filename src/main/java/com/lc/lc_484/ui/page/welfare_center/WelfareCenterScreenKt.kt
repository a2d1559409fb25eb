package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.TaskInfo
import com.lc.lc_484.model.response.TaskType
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_c
import com.lc.lc_484.ui.theme.red_E93A36

// Icon for a welfare task type, or null when the type has none.
private fun welfareTaskIconRes(type: TaskType) = when (type) {
    TaskType.SHARE -> R.drawable.ic_welfare_task_share
    TaskType.COMMENT -> R.drawable.ic_welfare_task_comment
    TaskType.RESERVATION -> R.drawable.ic_welfare_task_reservation
    else -> null
}

/**
 * One red packet task row. Title and description sit on the left, and SpaceBetween pushes the
 * claim button to the end.
 */
@Composable
fun RedPackedTask(taskInfo: TaskInfo, onClick: () -> Unit) {
    val navController = LocalNavController.current
    // The fixed 72dp height minus 15dp top and 13dp bottom padding leaves 44dp for the title and
    // description, so longer text gets no extra room.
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
                // A null taskName falls back to the red packet rain task title.
                Text(
                    taskInfo.taskName
                        ?: stringResource(R.string.welfare_red_packet_rain_task),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                )
            }
            // Text needs a non-null String, so a missing description shows as empty.
            Text(
                taskInfo.taskDesc ?: "",
                style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
            )
        }
        // The label is always "claim now", whatever the task state. Every tap goes straight to
        // onClick. The minimum width keeps short labels at 88dp.
        ConfirmButton(
            modifier = Modifier
                .height(36.dp)
                .widthIn(min = 88.dp),
            text = stringResource(R.string.welfare_status_claim_now),
            onClick = onClick,
            contentPadding = PaddingValues(horizontal = 12.dp),
            textStyle = AppTypography.redTextStyle.copy(fontSize = 14.sp),
            startGradientColor = gray_c,
            endGradientColor = red_E93A36,
        )
    }
}
