/*
 * Holds the reader screen's reusable composable lambdas: an empty slot filler and a dimming layer
 * meant to run as AnimatedVisibility content.
 */
package com.lc.lc_484.ui.page

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lc.lc_484.ui.theme.black

internal object ComposableSingletonsReaderScreen {

    @JvmField
    val emptyContent: @Composable () -> Unit = @Composable {
    }

    @JvmField
    val dimOverlay: @Composable AnimatedVisibilityScope.() -> Unit =

        @Composable {
            // Black at 10% alpha covers the whole area but leaves the content beneath visible.
            androidx.compose.foundation.layout.Box(
                Modifier
                    .fillMaxSize()
                    .background(black.copy(0.1f))
            )
        }

}
