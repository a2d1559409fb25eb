/*
 * Renders each playlet-center list entry as a horizontal playlet card followed by a 12 dp gap. A
 * card click goes to the view model together with the nav controller, and a like click goes to the
 * view model's collect action.
 */
package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoViewModel

internal class TabPlayletCenterItem(
    private val items: List<Any?>,
    private val viewModel: VideoViewModel,
    private val navController: NavHostController,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be a PlayletInfo, or the cast throws.
        val anime = items[index] as PlayletInfo
        PlayletHorizontalCard(
            info = anime,
            onClick = { item ->
                viewModel.onPlayletClick(navController, item)
            },
            onLikeClick = { item ->
                viewModel.onPlayletCollectClick(item)
            }
        )
        // The spacer is part of each item, so the last card is also followed by a gap.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
