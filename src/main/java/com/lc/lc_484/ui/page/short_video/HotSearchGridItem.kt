/*
 * Draws each hot-search grid cell as a ranked video card that forwards clicks to the given
 * handler.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.lc.lc_484.model.response.video.PlayletInfo

internal class HotSearchGridItem(
    private val items: List<Any?>,
    private val onItemClick: (PlayletInfo) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every entry must be a PlayletInfo, or the cast throws.
        val item = items[index] as PlayletInfo
        // Ranks are one-based, so index 0 shows as rank 1.
        VideoRankCard(index + 1, item, onItemClick)
    }
}
