package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Both lambdas emit no UI, so any slot given one stays blank.
 */
object ComposableSingletonsAppScaffoldKt {
    internal val lambda_469320821: @Composable RowScope.() -> Unit = {}

    internal val lambda_430661746: @Composable () -> Unit = {}
}
