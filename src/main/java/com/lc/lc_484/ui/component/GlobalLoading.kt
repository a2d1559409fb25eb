package com.lc.lc_484.ui.component

import androidx.compose.runtime.Composable
import com.lc.lc_484.network.LoadingState

/**
 * 全局Loading：BaseViewModel.launchWithLoading 通过 LoadingState.show()/hide() 控制显示。
 * Drawn after the app's Scaffold in AppScreen, so the overlay lies above every screen.
 */
@Composable
fun GlobalLoading() {
    if (LoadingState.isLoading) {
        ComposableSingletonsGlobalLoadingKt.loadingOverlay()
    }
}
