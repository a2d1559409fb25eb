/*
 * Builds the content of the More bottom sheet inside ScaffoldBottomDialog, which takes the
 * visibility flag, the dismiss callback and a rounded white_f7 config. Three 52dp rows are
 * separated by dividers: a label with a switch, then two tappable labels. The dialog keeps no
 * state of its own. The switch shows enabled as given and only reports the new value, so the
 * caller must update enabled for the switch to move.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.CustomSwitch
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.ScaffoldBottomDialog
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_EBEBEB
import com.lc.lc_484.ui.theme.white_f7

/**
 * 短剧播放页「更多」弹窗：弹幕开关、弹幕设置、举报。
 * The switch reports the new state through [onDanmakuToggle]; the two rows only call back, the
 * caller closes this dialog and opens the next.
 */
@Composable
fun VideoMoreDialog(
    show: Boolean,
    onDismiss: () -> Unit,
    enabled: Boolean,
    onDanmakuToggle: (Boolean) -> Unit,
    onDanmakuSettings: () -> Unit,
    onReport: () -> Unit
) {
    // One style is shared by all three labels so they match.
    val itemStyle = TextStyle(color = black_3, fontSize = 15.sp)
    ScaffoldBottomDialog(
        visible = show,
        onDismiss = onDismiss,
        config = DialogConfig(
            backgroundColor = white_f7,
            cornerRadius = 16.dp,
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The 20dp side padding and 24dp bottom padding sit inside the sheet, keeping the last row
        // clear of the sheet's bottom edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // This row has no click of its own: only the switch toggles, and tapping the label
            // does nothing.
            Row(
                modifier = Modifier.fillMaxWidth().height(52.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.danmaku), style = itemStyle)
                CustomSwitch(checked = enabled, onCheckedChange = onDanmakuToggle)
            }
            HorizontalDivider(color = gray_EBEBEB)
            // The whole 52dp row is the tap target, not just the text. Nothing here dismisses the
            // sheet before onDanmakuSettings runs.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clickable(onClick = onDanmakuSettings),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.danmaku_settings_title), style = itemStyle)
            }
            HorizontalDivider(color = gray_EBEBEB)
            // onReport takes no arguments, so the caller decides what is being reported.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clickable(onClick = onReport),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.action_report), style = itemStyle)
            }
        }
    }
}
