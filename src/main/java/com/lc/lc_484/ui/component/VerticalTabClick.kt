package com.lc.lc_484.ui.component

/**
 * Click handler that reports a fixed tab index to [onTabChange].
 */
internal class VerticalTabClick(
    private val onTabChange: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /**
     * The index is fixed at construction, so each tab needs its own instance.
     */
    override fun invoke() = onTabChange(index)
}
