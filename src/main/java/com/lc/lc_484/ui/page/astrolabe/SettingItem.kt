package com.lc.lc_484.ui.page.astrolabe

// 设置项数据类
private data class SettingItem(
    val name: String,
    val enabled: Boolean,
    val onToggle: (Boolean) -> Unit,
)
