package com.lc.lc_484.ui.component.reader

import androidx.compose.ui.graphics.painter.Painter

// 阅读器的设置NavItem
data class ReaderSettingNavItem(
    val title: String,
    val selectTitle: String,
    val icon: Painter,
    val selectedIcon: Painter,
    val onClick: () -> Unit
)
