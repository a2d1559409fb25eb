/*
 * Holds one function-menu entry: its label, icon resource id and click action.
 */
package com.lc.lc_484.ui.page.tab

data class FunctionMenuItem(
    val text: String,
    val iconRes: Int,
    val onClick: () -> Unit
)
