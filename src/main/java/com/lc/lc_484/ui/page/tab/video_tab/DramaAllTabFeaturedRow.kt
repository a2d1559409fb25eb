/*
 * Draws one row of featured playlet cards for a lazy list. The index selects a pre-grouped sublist
 * from items, and each playlet becomes a card with weight(1f), so the cards share the width
 * equally with 13dp gaps. A tap goes through DramaAllTabPlayletClick to the view model's
 * onPlayletClick together with the nav controller.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoViewModel

class DramaAllTabFeaturedRow(
    private val items: List<List<PlayletInfo>>,
    private val viewModel: VideoViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or the lookup throws.
        val rowItems = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(13.dp)
        ) {
            rowItems.forEach { playlet ->
                val onClick = remember(viewModel, navController) {
                    DramaAllTabPlayletClick(viewModel, navController)
                }
                FeaturedPlayletCard(
                    info = playlet,
                    onClick = onClick,
                    modifier = Modifier.weight(1f)
                )
            }
            // 单列时填充空白
            if (rowItems.size == 1) {
                // With two cards each takes half the width. With one card, this spacer has the
                // same weight, so the card still gets half instead of stretching to full width.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
