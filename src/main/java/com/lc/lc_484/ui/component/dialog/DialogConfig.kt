package com.lc.lc_484.ui.component.dialog

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 对话框配置
 */
data class DialogConfig(
    val backgroundColor: Color = Color.White,
    val cornerRadius: Dp = 12.dp,
    val elevation: Dp = 8.dp,
    val horizontalPadding: Dp = 16.dp,
    val enterAnimation: EnterTransition = fadeIn() + scaleIn(initialScale = 0.9f),
    val exitAnimation: ExitTransition = fadeOut() + scaleOut(targetScale = 0.9f),
    val dismissOnBackPress: Boolean = false,
    val dismissOnClickOutside: Boolean = false,
    val usePlatformDefaultWidth: Boolean = false, // 禁用平台默认宽度，使用自定义宽度边距
    val dragHandleColor: Color = Color(0xFFEBEBEB) // 下划横线的颜色
)
