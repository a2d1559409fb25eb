/*
 * Holds two shared do-nothing composable lambdas, one taking a RowScope receiver and one taking
 * none, for empty content slots.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsAppScaffoldKt {
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {}

    internal val emptyContent: @Composable () -> Unit = {}
}
