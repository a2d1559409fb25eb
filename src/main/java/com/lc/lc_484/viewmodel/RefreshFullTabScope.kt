/*
 * Starts the five full-tab fetch steps as separate coroutines in a scope the caller supplies, so
 * they run concurrently.
 */
package com.lc.lc_484.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshFullTabScope(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // launch does not wait, so invoke returns before any fetch ends; how one failure affects
        // the others depends on the scope's job.
        scope.launch { RefreshFullTabBanners(viewModel).invoke() }
        scope.launch { RefreshFullTabHotNovels(viewModel).invoke() }
        scope.launch { RefreshFullTabNewNovels(viewModel).invoke() }
        scope.launch { RefreshFullTabFeaturedNovels(viewModel).invoke() }
        scope.launch { RefreshFullTabCategories(viewModel).invoke() }
    }
}
