/*
 * Draws one lazy-grid cell by casting the element at the given index to PlayletInfo.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.video.VideoBigVerticalCard

private class PlayletGridItem(
    private val items: List<*>,
    private val onItemClick: (PlayletInfo) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyGridItemScope, index: Int) {
        // Every cell shares the same onItemClick callback. The cast throws for any element that is
        // not a PlayletInfo.
        VideoBigVerticalCard(item = items[index] as PlayletInfo, onClick = onItemClick)
    }
}
