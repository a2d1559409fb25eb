package com.lc.lc_484.ui.page.astrolabe

// 带数值滑块的设置项数据类
internal data class SettingItemWithValue(
    val name: String,
    val value: String,
    val onValueChange: (String) -> Unit,
    val min: Double,
    val max: Double,
    val step: Double,
)
