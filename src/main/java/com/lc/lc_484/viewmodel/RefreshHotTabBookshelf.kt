/*
 * Wraps the view model's bookshelf-list fetch as one invokable suspend step.
 */
package com.lc.lc_484.viewmodel

internal class RefreshHotTabBookshelf(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke() {
        viewModel.fetchBookshelfList()
    }
}
