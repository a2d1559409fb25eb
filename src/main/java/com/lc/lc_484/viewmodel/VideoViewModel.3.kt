package com.lc.lc_484.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.repository.RemoteRepository
import kotlinx.coroutines.flow.MutableStateFlow

class VideoViewModel : BaseViewModel() {

    // ========== Repository ==========
    private val playletRepository = PlayletRepository()
    private val remoteRepository = RemoteRepository()

    // ========== 数据状态 ==========

    /** 轮播图列表 */
    private val _bannerList = MutableStateFlow<List<BannerConfig>>(emptyList())

    /** 热门推荐列表 */
    private val _playletHotRecommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())

    /** 可能喜欢的内容 */
    private val _recommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())

    /** 分类剧集列表 Map (categoryId -> list) */
    private val _playletListMap = MutableStateFlow<Map<String, List<PlayletInfo>>>(emptyMap())

    /** 观剧-漫剧列表 */
    private val _mangaDramaList = MutableStateFlow<List<PlayletInfo>>(emptyList())

    /** 各分类已加载到的页码 (categoryId -> pageNo) */
    private val _watchDramaPageMap = mutableMapOf<String, Int>()

    // ========== 分页与加载状态 ==========

    /** 推荐剧集是否无更多 */
    val noRecommendMore = mutableStateOf(false)

    /** 推荐剧集当前页码 */
    private var recommendPage = 1

    /** 观剧-漫剧当前页码 */
    private var mangaDramaPage = 1

    /** 观剧-漫剧加载状态 */
    val mangaDataLoading = mutableStateOf(false)

    /** 观剧-漫剧是否无更多 */
    val mangaNoMore = mutableStateOf(false)

    /** 观剧-漫剧首屏加载占位状态 */
    val mangaInitialLoading = mutableStateOf(false)

    /** 刷剧加载状态 */
    private val brushDataLoading = mutableStateOf(false)

    /** 刷剧是否无更多 */
    private val brushNoMore = mutableStateOf(false)

    /** 标记所属分类正在进行的远端请求。 */
    private val watchDramaRequestsInFlight = mutableSetOf<String>()

    // ========== API 调用 ==========

    /**
     * 获取剧场Banner列表
     */
    private suspend fun fetchDramaBannerList() {
        val apiResult = remoteRepository.getBannerList(groupCode = "2", bannerPosition = "2")

        if (parseResponse(apiResult)) {
            _bannerList.value = apiResult.result ?: emptyList()
        }
    }

    /**
     * 获取热门推荐列表
     */
    private suspend fun fetchDramaHotRecommendList(pageNo: Int = 1, pageSize: Int = 10) {
        val apiResult = playletRepository.getPlayletHotRecommendPage(pageNo, pageSize)

        if (parseResponse(apiResult)) {
            val newList = apiResult.result?.records ?: emptyList()
            if (pageNo > 1) {
                _playletHotRecommendList.value = _playletHotRecommendList.value + newList
            } else {
                _playletHotRecommendList.value = newList
            }
        }
    }

    /**
     * 获取可能喜欢的内容（推荐列表）
     */
    private suspend fun fetchDramaFeaturedRecommendList(pageNo: Int = 1, pageSize: Int = 10) {
        val apiResult = playletRepository.getPlayletFeaturedRecommendPage(pageNo, pageSize)

        if (parseResponse(apiResult)) {
            val page = apiResult.result
            // Only an explicit false from hasMore sets this; a missing page leaves it false.
            noRecommendMore.value = page?.hasMore() == false
            val newList = page?.records ?: emptyList()
            if (pageNo > 1) {
                _recommendList.value = _recommendList.value + newList
            } else {
                // A first-page load resets the counter, so later load more starts again from page
                // 2.
                recommendPage = 1
                _recommendList.value = newList
            }
        } else if (pageNo > 1) {
            // 加载更多失败时回退页码，保留重试机会。
            recommendPage = (recommendPage - 1).coerceAtLeast(1)
        }
    }

    /**
     * 根据分类ID获取剧集列表
     * @param categoryId 分类ID
     * @param isRefresh 是否为下拉刷新
     */
    private fun fetchPlayletListByCategory(categoryId: String, pageNo: Int = 1, pageSize: Int = 10, isRefresh: Boolean = false) {
        val isLoadMore = pageNo > 1
        val loadingState = getWatchDramaLoading(categoryId)
        val noMoreState = getWatchDramaNoMore(categoryId)
        val initialLoadingState = getWatchDramaInitialLoading(categoryId)
        val loadMoreFailedState = getWatchDramaLoadMoreFailed(categoryId)
        // 当前分类已无更多时不再请求下一页。
        if (isLoadMore && noMoreState.value) {
            // Clears any indicator that was shown, since no request will follow.
            loadingState.value = false
            return
        }
        // Only one request per category may run at a time; add returns false while one is already
        // running, so the call is dropped before any loading flag is touched.
        if (!watchDramaRequestsInFlight.add(categoryId)) return
        if (isLoadMore) loadMoreFailedState.value = false

        // 首次/重新进入分类且列表为空时显示类型加载占位。
        if (!isLoadMore && (_playletListMap.value[categoryId]?.isEmpty() != false)) {
            // The placeholder shows when the category has no entry yet or an empty list.
            initialLoadingState.value = true
        }
        // 触底加载或下拉刷新时显示分页加载态。
        if (isLoadMore || isRefresh) loadingState.value = true
        launchWithLoading(showLoading = false) {
            var responseAccepted = false
            try {
                val apiResult = playletRepository.getPlayletListByCategory(categoryId, pageNo, pageSize)
                if (parseResponse(apiResult)) {
                    val page = apiResult.result
                    // A missing page counts as no more data here, which also blocks later load
                    // more calls for this category.
                    noMoreState.value = page?.hasMore() != true
                    val newList = page?.records ?: emptyList()
                    // A new map is built because MutableStateFlow emits only when the assigned
                    // value differs from the current one; changing the current map in place would
                    // not notify observers.
                    val currentMap = _playletListMap.value.toMutableMap()
                    val mergedList = if (isLoadMore) {
                        (currentMap[categoryId] ?: emptyList()) + newList
                    } else {
                        newList
                    }
                    currentMap[categoryId] = mergedList
                    _playletListMap.value = currentMap
                    // The page number is stored only after a successful response, so a failed load
                    // more asks for the same page again: with page 2 stored, a failed request for
                    // 3 leaves 2, and the retry asks for 3.
                    _watchDramaPageMap[categoryId] = pageNo
                    loadMoreFailedState.value = false
                    responseAccepted = true
                }
            } finally {
                // Runs on every exit, including a thrown exception, so load more counts as failed
                // unless the response was parsed and merged, and the in-flight mark is always
                // released.
                if (isLoadMore && !responseAccepted) loadMoreFailedState.value = true
                loadingState.value = false
                initialLoadingState.value = false
                watchDramaRequestsInFlight.remove(categoryId)
            }
        }
    }

    /**
     * 刷新指定分类的剧集列表
     * 提供 fetch 的公开入口，供 UI 层调用刷新数据。
     * @param categoryId 分类ID
     * @param isRefresh 是否为下拉刷新
     */
    fun refreshWatchDrama(categoryId: String, isRefresh: Boolean = false) {
        fetchPlayletListByCategory(categoryId, pageNo = 1, isRefresh = isRefresh)
    }

    /**
     * 加载指定分类剧集列表的下一页并追加数据。
     */
    fun loadMoreWatchDrama(categoryId: String) {
        fetchPlayletListByCategory(categoryId, pageNo = getWatchDramaPage(categoryId) + 1)
    }

    /**
     * 获取观剧-漫剧列表
     */
    private fun fetchMangaDramaList(pageNo: Int = 1, pageSize: Int = 10) {
        val isLoadMore = pageNo > 1

        // 分页追加且已无更多则直接跳过。
        if (isLoadMore && mangaNoMore.value) return

        // 首屏加载且列表为空时标记占位态
        if (!isLoadMore && _mangaDramaList.value.isEmpty()) {
            mangaInitialLoading.value = true
        }

        launchWithLoading(showLoading = false) {
            val apiResult = playletRepository.getPlayletListByCategory(
                category = "2",
                pageNo = pageNo,
                pageSize = pageSize
            )

            // 请求完成后清除加载状态
            mangaDataLoading.value = false
            // Both flags are cleared before the response is checked, so a rejected response still
            // ends the loading indicators.
            mangaInitialLoading.value = false

            if (parseResponse(apiResult)) {
                val page = apiResult.result
                // Only an explicit false from hasMore sets this; a missing page keeps the previous
                // value.
                mangaNoMore.value = page?.hasMore() == false
                val newList = page?.records ?: emptyList()
                if (isLoadMore) {
                    _mangaDramaList.value = _mangaDramaList.value + newList
                } else {
                    _mangaDramaList.value = newList
                }
            }
        }
    }

    /**
     * 下拉刷新 观剧-漫剧列表
     * 重置分页状态并重新加载
     */
    fun refreshWatchMangaDrama() {
        mangaDramaPage = 1
        // Cleared so that load more works again after the refresh.
        mangaNoMore.value = false
        mangaDataLoading.value = true // 显示加载状态
        // 直接请求数据
        fetchMangaDramaList(pageNo = 1)
    }

    /**
     * 加载 观剧-漫剧列表 的下一页
     */
    fun loadMoreWatchMangaDrama() {
        // The pre-increment passes the new value: with the page at 1, page 2 is requested and
        // kept.
        fetchMangaDramaList(pageNo = ++mangaDramaPage)
    }

    /**
     * 获取刷剧列表加载状态
     */
    fun getBrushDataLoading(): MutableState<Boolean> {
        return brushDataLoading
    }

    /**
     * 获取刷剧列表是否无更多
     */
    fun getBrushNoMore(): MutableState<Boolean> {
        return brushNoMore
    }
}
