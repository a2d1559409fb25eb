/*
 * Suspend step calling the view model's hot-novel fetch with argument 1, unlike the full tab.
 */
package com.lc.lc_484.viewmodel

internal class RefreshHotTabHotNovels(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke() {
        viewModel.fetchHotNovels(1)
    }
}
