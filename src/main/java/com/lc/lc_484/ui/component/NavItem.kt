package com.lc.lc_484.ui.component

/**
 * Private to this file; equality compares all four fields.
 */
private data class NavItem(
    val route: String,
    val label: String,
    val iconNormal: Int,
    val iconFocused: Int
)
