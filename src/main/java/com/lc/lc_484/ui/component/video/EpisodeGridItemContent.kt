/*
 * Draws one episode cell of a grid from its index. The index picks an episode number from items;
 * that number is compared with currentEpisode to mark the cell as playing and looked up in
 * episodeBySerial to decide whether it is locked.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lc.lc_484.model.response.video.EpisodeInfo

/**
 * Grid item content composable.
 */
private class EpisodeGridItemContent(
    private val items: List<Int>,
    private val currentEpisode: Int,
    private val episodeBySerial: Map<Int, EpisodeInfo>,
    private val onEpisodeClick: (Int) -> Unit
) {
    @Composable
    fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope, index: Int) {
        val episodeNum = items[index]
        val isSelected = episodeNum == currentEpisode
        val ep = episodeBySerial[episodeNum]
        // An episode missing from the map counts as unlocked, because null compared with true is
        // false.
        val needPay = ep?.needPayToUnlock() == true

        EpisodeGridCell(
            episodeNumber = episodeNum,
            isPlaying = isSelected,
            isLocked = needPay,
            onClick = remember(onEpisodeClick, episodeNum) { { onEpisodeClick(episodeNum) } }
        )
    }
}
