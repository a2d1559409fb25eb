package com.lc.lc_484.ui.component

/**
 * One tab of BottomNavigationBar; equality compares all four fields.
 */
internal data class NavItem(
    val route: String,
    val label: String,
    val iconNormal: Int,
    val iconFocused: Int
)
