package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * The three layers of the page gradient (peach base, mint glow, red top fade) drawn over a box of
 * the measured page size.
 */
@Composable
internal fun PageGradientBackgroundContent(
    maxWidth: Dp,
    maxHeight: Dp
) {
    BoxWithConstraints(modifier = Modifier.size(width = maxWidth, height = maxHeight)) {
        ComposableSingletonsPageGradientBackgroundKt.pageGradientBackground(this)
    }
}
