/*
 * Click callback that ignores its argument, marks its own index selected, then calls onSelected.
 */
package com.lc.lc_484.ui.page

import androidx.compose.runtime.MutableIntState

class TypeSelectedItemClick(
    val index: Int,
    val onSelected: (Int) -> Unit,
    val selectedIndex: MutableIntState
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        selectedIndex.intValue = index
        onSelected(index)
    }


}
