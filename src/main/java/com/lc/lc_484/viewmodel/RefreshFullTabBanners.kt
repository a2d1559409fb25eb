/*
 * Wraps the view model's banner-list fetch as one invokable suspend step.
 */
package com.lc.lc_484.viewmodel

internal class RefreshFullTabBanners(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke() {
        viewModel.fetchBannerList()
    }
}
