/*
 * Shows a bottom sheet that lays out chart titles as a grid of four equal-width pills and reports
 * the position of the tapped one. Visibility depends only on isOpen. Every way of closing goes
 * through onDismiss: back press, a tap outside, the cancel label or a pill tap. The selected pill
 * is the one whose position equals selectedTab, and it is drawn red with white text.
 */
package com.lc.lc_484.ui.page.astrolabe.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleBottomDialog
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f5

/**
 * 星盘类型筛选弹窗：每行四个盘型，点击即切换到该盘型并关闭。
 * [tabs] are the chart titles in ChartType order, so a position is the chart type's ordinal.
 */
@Composable
fun AstrolabeFilterDialog(
    isOpen: Boolean,
    tabs: List<String>,
    selectedTab: Int,
    onDismiss: () -> Unit,
    onTabSelected: (Int) -> Unit
) {
    SimpleBottomDialog(
        visible = isOpen,
        onDismiss = onDismiss,
        config = DialogConfig(dismissOnBackPress = true, dismissOnClickOutside = true)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A Box rather than a Row keeps the title centred on the full width, whatever the
            // width of the cancel label pinned to the end.
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.astrolabe_title),
                    modifier = Modifier.align(Alignment.Center),
                    style = TextStyle(color = black_3, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                )
                Text(
                    text = stringResource(R.string.action_cancel),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(onClick = onDismiss),
                    style = TextStyle(color = gray_6, fontSize = 14.sp)
                )
            }
            // withIndex runs before chunked, so each pill keeps its position in the whole list
            // rather than within its row. For example, 10 titles give rows of 4, 4 and 2, and the
            // pills in the third row report 8 and 9. An empty list draws only the header.
            tabs.withIndex().chunked(4).forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    row.forEach { (index, title) ->
                        val selected = index == selectedTab
                        // Each pill takes weight 1 in its row. Together with the filler spacers
                        // below, this makes four slots always share the width equally.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(36.dp)
                                .clip(RoundedCornerShape(18.dp))
                                .background(if (selected) red_E93A36 else white_f5)
                                .clickable {
                                    // Selection is reported before onDismiss is called. Tapping
                                    // the pill that is already selected still calls both.
                                    onTabSelected(index)
                                    onDismiss()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = title,
                                style = TextStyle(color = if (selected) white else black_3, fontSize = 13.sp)
                            )
                        }
                    }
                    // 末行不足四个时补位，保持等宽
                    repeat(4 - row.size) { Spacer(modifier = Modifier.weight(1f)) }
                }
            }
        }
    }
}
