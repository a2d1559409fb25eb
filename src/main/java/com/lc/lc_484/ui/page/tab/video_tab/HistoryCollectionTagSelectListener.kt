package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.MutableIntState

// Selects the tag at the captured index; the argument passed on click is not used.
internal class HistoryCollectionTagSelectListener(
    private val index: Int,
    private val tagSelectedIndex: MutableIntState,
) : Function1<Int, Unit> {
    override fun invoke(clickedIndex: Int) {
        // Writing the shared state recomposes every tag that reads intValue.
        tagSelectedIndex.intValue = index
    }
}
