/*
 * Keeps fixed-height vertical spacers as lambdas with a LazyItemScope receiver, so each can serve
 * as an item's content in a lazy list to put a gap between entries.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared spacer items used by the search screen's lazy lists. */
internal object ComposableSingletonsSearchScreenKt {
    internal val spacer30Item: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(30.dp))
    }

    internal val spacer12Item: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.dp))
    }

    /**
     * Draws the same 30dp gap as spacer30Item but is a separate instance, so the two produce
     * identical output.
     */
    internal val spacer30ItemSecond: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(30.dp))
    }
}
