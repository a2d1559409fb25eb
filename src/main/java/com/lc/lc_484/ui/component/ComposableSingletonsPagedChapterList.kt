/*
 * Provides one shared lazy-list item lambda that adds a fixed 20 dp vertical gap wherever item
 * content with a LazyItemScope receiver is expected.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsPagedChapterListKt {
    internal val spacer20Item: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(20.dp))
    }
}
