@file:JvmName("ScaleManagerKt")

package com.lc.lc_484.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

@Composable
fun GlobalScaleProvider(content: @Composable () -> Unit) {
    // Reading the state here makes this composable recompose whenever the scale changes.
    val currentScale = ScaleManager.scale
    val baseDensity = LocalDensity.current

    // 使用 remember 保持相同的 density，避免重复重组
    val scaledDensity = remember(currentScale, baseDensity) {
        // Scaling density alone grows dp and sp alike, as sp also passes through density: density 2.0 at scale 1.1 gives 2.2.
        Density(
            density = baseDensity.density * currentScale,
            fontScale = baseDensity.fontScale
        )
    }

    CompositionLocalProvider(LocalDensity provides scaledDensity) {
        content()
    }
}
