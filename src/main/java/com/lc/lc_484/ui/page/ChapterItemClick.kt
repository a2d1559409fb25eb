/*
 * Click handler for one chapter cell: it stores the cell's index as the shared selection, then
 * passes the chapter to onItemClick.
 */
package com.lc.lc_484.ui.page

import androidx.compose.runtime.MutableIntState
import com.lc.lc_484.model.response.ChapterInfo

internal class ChapterItemClick(
    private val index: Int,
    private val onItemClick: (ChapterInfo) -> Unit,
    private val item: ChapterInfo,
    private val selectedIndex: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        selectedIndex.intValue = index
        onItemClick(item)
    }
}
