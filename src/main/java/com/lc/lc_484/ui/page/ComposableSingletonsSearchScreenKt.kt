package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared spacer items used by the search screen's lazy lists. */
internal object ComposableSingletonsSearchScreenKt {
    /**
     * Each val holds one lambda instance, so every list that uses it gets the same object across
     * recompositions.
     */
    internal val `lambda$-301688181`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(30.dp))
    }

    /**
     * Tighter 12dp gap, unlike the 30dp spacers.
     */
    internal val `lambda$-1352482968`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.dp))
    }

    internal val `lambda$1044289375`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(30.dp))
    }
}
