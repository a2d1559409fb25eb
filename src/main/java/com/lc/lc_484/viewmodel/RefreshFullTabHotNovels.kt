/*
 * Suspend step that calls the view model's hot-novel fetch with no argument.
 */
package com.lc.lc_484.viewmodel

internal class RefreshFullTabHotNovels(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke() {
        viewModel.fetchHotNovels()
    }
}
