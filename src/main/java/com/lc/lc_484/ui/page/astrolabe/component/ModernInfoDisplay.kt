/*
 * Shows the localized settings title beside a small settings icon, and a tap anywhere on it
 * navigates to the modern-mode settings route. The nav controller is read from the composition
 * local, so this must be placed under a provider of that local.
 */
package com.lc.lc_484.ui.page.astrolabe.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.gray_6

/**
 * 现代样式顶部信息展示组件
 * 只显示 "设置" 字样，点击跳转到设置页面
 */
@Composable
fun ModernInfoDisplay(
    modifier: Modifier = Modifier
) {
    val navController = localNavController.current
    // Keyed on navController, so the same click lambda is reused across recompositions and is
    // rebuilt only when a different controller is supplied.
    val onClick = remember(navController) {
        { navController.navigate(Screen.ModernModeSettings.route) }
    }
    // clickable is applied before padding, so the 4dp vertical padding counts as part of the touch
    // area.
    Box(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 0.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart // 文字靠左上角对齐
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 设置 文字与图标
            Text(
                text = stringResource(R.string.setting_title),
                style = TextStyle(
                    color = gray_6,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )
            )
            // Unspecified tint draws the mipmap in its own colors instead of the default content
            // color.
            Icon(
                painter = painterResource(id = R.mipmap.ic_astrolabe_setting),
                contentDescription = "",
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
        }
    }
}
