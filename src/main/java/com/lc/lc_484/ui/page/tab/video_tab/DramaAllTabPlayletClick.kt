/*
 * A click handler that forwards a tapped PlayletInfo, together with the captured
 * NavHostController, to VideoViewModel.onPlayletClick. Because it is a class instance, callers can
 * remember it across recompositions.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.navigation.NavHostController

import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoViewModel

// ── 精选列表 ──

internal class DramaAllTabPlayletClick(
    private val viewModel: VideoViewModel,
    private val navController: NavHostController
) : (PlayletInfo) -> Unit {
    override fun invoke(it: PlayletInfo) {
        viewModel.onPlayletClick(navController, it)
    }
}
