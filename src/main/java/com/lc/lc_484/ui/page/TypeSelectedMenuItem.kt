/*
 * Draws each string of a lazy list as a SingleMenuComponent, passing the current selectedIndex for
 * comparison with the entry's own index.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

class TypeSelectedMenuItem(
    val items: List<String>,
    val onSelected: (Int) -> Unit,
    val selectedIndex: MutableIntState
) : @Composable LazyItemScope.(Int) -> Unit {


    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The handler is remembered per index and onSelected, so a changed items list alone does
        // not rebuild it.
        SingleMenuComponent(title = items[index], selectIndex = index, selectedIndex = selectedIndex.intValue, onClick = remember(index, onSelected) {
            TypeSelectedItemClick(index, onSelected, selectedIndex)
        })
    }
}
