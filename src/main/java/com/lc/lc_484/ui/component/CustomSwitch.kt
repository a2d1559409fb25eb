/*
 * Wraps the Material 3 Switch and uses the caller's SwitchColors when given. Otherwise it falls
 * back to white thumbs with a red track when on and a light grey track when off, and passes every
 * other argument through unchanged.
 */
package com.lc.lc_484.ui.component

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.lc.lc_484.ui.theme.red_E93A36

@Composable
fun CustomSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    colors: SwitchColors? = null,
) {
    val mColors = colors
        ?: SwitchDefaults.colors(
            checkedThumbColor = Color.White,

            checkedTrackColor = red_E93A36,
            // 未选中状态：白色滑块，灰色轨道
            uncheckedThumbColor = Color.White,

            uncheckedTrackColor = Color(0xFFE0E0E0),
        )

    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = mColors
    )
}
