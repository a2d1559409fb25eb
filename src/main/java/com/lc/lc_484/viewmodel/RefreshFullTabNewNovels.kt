/*
 * Suspend step that calls the view model's new-novel fetch as one invokable unit.
 */
package com.lc.lc_484.viewmodel

internal class RefreshFullTabNewNovels(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke() {
        viewModel.fetchNewNovels()
    }
}
