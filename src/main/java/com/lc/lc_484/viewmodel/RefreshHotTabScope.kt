/*
 * Launches the hot-novel and bookshelf steps concurrently in the caller's scope.
 */
package com.lc.lc_484.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshHotTabScope(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Both launches return at once; neither fetch waits on the other.
        scope.launch { RefreshHotTabHotNovels(viewModel).invoke() }
        scope.launch { RefreshHotTabBookshelf(viewModel).invoke() }
    }
}
