package com.lc.lc_484.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 刷新短剧「全部」Tab 下 Banner、热门推荐与精品第 1 页。 */
internal fun VideoViewModel.refreshDramaAllTab(viewModelScope: CoroutineScope): Job {
    viewModelScope.launch { fetchDramaBannerList() }
    viewModelScope.launch { fetchDramaHotRecommendList() }
    // Only the featured-page job is returned. Callers cannot await the banner or hot loads.
    return viewModelScope.launch { fetchDramaFeaturedRecommendList(page = 1) }
}
