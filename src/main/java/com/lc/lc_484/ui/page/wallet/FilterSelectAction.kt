/*
 * Click callback that writes its stored index into the shared selection state.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.runtime.MutableIntState

internal class FilterSelectAction(
    private val index: Int,
    private val selectedIndex: MutableIntState,
) : () -> Unit {

    override fun invoke() {
        selectedIndex.intValue = index
    }
}
