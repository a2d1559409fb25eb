/*
 * Wraps the view model's category-list fetch as one invokable suspend step.
 */
package com.lc.lc_484.viewmodel

internal class RefreshFullTabCategories(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke() {
        viewModel.fetchNovelCategoryList()
    }
}
