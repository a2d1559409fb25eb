/*
 * Suspend step that calls the view model's featured-novel fetch with argument 1.
 */
package com.lc.lc_484.viewmodel

internal class RefreshFullTabFeaturedNovels(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke() {
        viewModel.fetchFeaturedNovels(1)
    }
}
