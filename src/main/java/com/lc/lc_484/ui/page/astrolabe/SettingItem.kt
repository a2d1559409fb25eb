package com.lc.lc_484.ui.page.astrolabe

// 设置项数据类
internal data class SettingItem(
    val name: String,
    val enabled: Boolean,
    val onToggle: (Boolean) -> Unit,
)
