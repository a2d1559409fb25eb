/*
 * Click action that writes its fixed index into the shared state, so that item becomes selected.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.runtime.MutableIntState

internal class SelectItemAction(private val index: Int, private val selectedIndex: MutableIntState) : Function0<Unit> {
    override fun invoke() {
        selectedIndex.intValue = index
    }
}
