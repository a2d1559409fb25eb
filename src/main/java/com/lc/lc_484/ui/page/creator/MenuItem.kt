package com.lc.lc_484.ui.page.creator

/**
 * 菜单项
 */
internal data class MenuItem(
    val label: String,
    val value: String?
)
