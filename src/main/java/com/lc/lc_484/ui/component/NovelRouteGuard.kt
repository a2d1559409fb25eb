/*
 * collectShouldShowNovel always returns true, and the guard always composes its content.
 */
package com.lc.lc_484.ui.component

import androidx.compose.runtime.Composable

@Composable
fun collectShouldShowNovel(): Boolean {
    return true
}

@Composable
fun NovelRouteGuard(content: @Composable () -> Unit) {
    content()
}
