/*
 * Supplies one shared lazy-list item that draws only a 16.dp blank gap.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As a top-level val, the same lambda instance serves every list that adds it.
 */
internal val tabFullSpacerItem: @Composable (LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
}
