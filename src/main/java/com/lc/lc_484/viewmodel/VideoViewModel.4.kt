package com.lc.lc_484.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.PlayletRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

/**
 * Each paged list pairs a page counter with a loading flag and a no-more flag, and these two flags
 * gate further requests.
 */
class VideoViewModel : BaseViewModel() {

    private val playletRepository = PlayletRepository.getInstance()

    // 刷视频
    private val _brushPlayletList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    // 推荐
    private val _recommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    // 热门推荐（单独列表）
    private val _playletHotRecommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())

    val recommendDataLoading = mutableStateOf(false)
    val noRecommendMore = mutableStateOf(false)

    /**
     * Starts at 0, so a loadRecommendMoreCb before any refresh requests page 1, which replaces the
     * list instead of appending.
     */
    private var recommendPage = 0

    val brushDataLoading = mutableStateOf(false)
    val brushNoMore = mutableStateOf(false)
    private var brushPage = 0

    // 查看更多分页
    private val _playletMoreList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val playletMoreList: StateFlow<List<PlayletInfo>> = _playletMoreList
    val playletMoreLoading = mutableStateOf(false)
    val playletMoreNoMore = mutableStateOf(false)
    private var playletMorePage = 0
    private var playletMoreType = ""

    /**
     * 获取刷视频列表
     */
    private fun fetchBrushPlayletList(pageNo: Int = 1, pageSize: Int = 10) {
        // Page 1 replaces the list, and any later page is appended to it.
        val isLoadMore = pageNo > 1
        if (isLoadMore && brushNoMore.value) {
            return
        }
        
        launchWithLoading(showLoading = false) {
            val response = playletRepository.getBrushPlayletList(pageNo, pageSize)

            brushDataLoading.value = false
            if (parseResponse(response)) {
                // A missing result gives null rather than false, so it is not treated as the last
                // page.
                brushNoMore.value = response.result?.hasMore() == false
                val records = response.result?.records ?: emptyList()
                if (isLoadMore) {
                    _brushPlayletList.value = _brushPlayletList.value + records
                } else {
                    _brushPlayletList.value = records
                }
            }
        }
    }

    /**
     * 重置并获取刷视频列表
     */
    fun getBrushPlayletList() {
        Timber.d("getBrushPlayletList")
        brushPage = 1
        brushNoMore.value = false
        fetchBrushPlayletList(pageNo = 1, pageSize = 10)
    }

    /**
     * 刷新刷视频列表
     */
    fun refreshBrushPlayletList() {
        brushPage = 1
        brushNoMore.value = false
        brushDataLoading.value = true
        fetchBrushPlayletList(pageNo = 1, pageSize = 10)
    }

    /**
     * 加载更多刷视频列表
     */
    fun loadMoreBrushPlayletList() {
        // The loading flag is set here and cleared only when the response arrives, so further
        // load-more calls are ignored while one is pending.
        if (!brushNoMore.value && !brushDataLoading.value) {
            brushPage++
            brushDataLoading.value = true
            fetchBrushPlayletList(pageNo = brushPage, pageSize = 10)
        }
    }

    /**
     * 获取推荐列表（编辑推荐）
     */
    fun fetchRecommendList(pageNo: Int = 1, pageSize: Int = 10) {
        val isLoadMore = pageNo > 1
        // 如果是加载更多且没有更多数据，直接返回
        if (isLoadMore && noRecommendMore.value) {
            return
        }
        
        // The full loading indicator shows only for the first page.
        launchWithLoading(showLoading = !isLoadMore) {
            val response = playletRepository.getPlayletFeaturedRecommendPage(pageNo, pageSize)

            recommendDataLoading.value = false
            if (parseResponse(response)) {
                noRecommendMore.value = response.result?.hasMore() == false
                val records = response.result?.records ?: emptyList()
                if (isLoadMore) {
                    _recommendList.value = _recommendList.value + records
                } else {
                    _recommendList.value = records
                }
            }
        }
    }

    /**
     * 获取热门推荐列表
     */
    fun fetchPlayletHotRecommendList(pageNo: Int = 1, pageSize: Int = 10) {
        // This list keeps no page counter or no-more flag, so the caller supplies the page number.
        launchWithLoading(showLoading = pageNo == 1) {
            val response = playletRepository.getPlayletHotRecommendPage(pageNo, pageSize)
            if (parseResponse(response)) {
                val records = response.result?.records ?: emptyList()
                if (pageNo > 1) {
                    _playletHotRecommendList.value = _playletHotRecommendList.value + records
                } else {
                    _playletHotRecommendList.value = records
                }
            }
        }
    }

    /**
     * 获取短剧查看更多列表（支持分页）
     */
    fun getPlayletMoreList(type: String, pageNo: Int = 1, pageSize: Int = 20) {
        playletMoreType = type
        playletMorePage = pageNo
        // Any other type fetches nothing and leaves the current list as it is.
        when (type) {
            "hot" -> {
                fetchPlayletMoreHot(pageNo, pageSize)
            }
            "featured" -> {
                fetchPlayletMoreFeatured(pageNo, pageSize)
            }
        }
    }

    /**
     * 刷新查看更多列表
     */
    fun refreshPlayletMoreList() {
        playletMoreNoMore.value = false
        playletMoreLoading.value = true
        // Reuses the type from the last getPlayletMoreList call and restarts at page 1.
        getPlayletMoreList(playletMoreType, 1)
    }

    /**
     * 加载更多查看更多列表
     */
    fun loadMorePlayletMoreList() {
        if (!playletMoreNoMore.value && !playletMoreLoading.value) {
            playletMoreLoading.value = true
            getPlayletMoreList(playletMoreType, playletMorePage + 1)
        }
    }

    private fun fetchPlayletMoreHot(pageNo: Int, pageSize: Int) {
        val isLoadMore = pageNo > 1
        launchWithLoading(showLoading = !isLoadMore) {
            val response = playletRepository.getPlayletHotRecommendPage(pageNo, pageSize)
            // Cleared before the response is checked, so a failed request still lets
            // loadMorePlayletMoreList run again.
            playletMoreLoading.value = false
            if (parseResponse(response)) {
                playletMoreNoMore.value = response.result?.hasMore() == false
                playletMorePage = pageNo
                val records = response.result?.records ?: emptyList()
                _playletMoreList.value = if (isLoadMore) {
                    _playletMoreList.value + records
                } else {
                    records
                }
            } else {
                // A failed load-more steps the page back, because getPlayletMoreList has already
                // stored the requested page. For example, if page 3 fails the page goes back to 2,
                // so the next load-more asks for 3 again. It never drops below 1.
                if (isLoadMore) {
                    playletMorePage = (playletMorePage - 1).coerceAtLeast(1)
                }
            }
        }
    }

    private fun fetchPlayletMoreFeatured(pageNo: Int, pageSize: Int) {
        val isLoadMore = pageNo > 1
        launchWithLoading(showLoading = !isLoadMore) {
            val response = playletRepository.getPlayletFeaturedRecommendPage(pageNo, pageSize)
            playletMoreLoading.value = false
            if (parseResponse(response)) {
                playletMoreNoMore.value = response.result?.hasMore() == false
                playletMorePage = pageNo
                val records = response.result?.records ?: emptyList()
                _playletMoreList.value = if (isLoadMore) {
                    _playletMoreList.value + records
                } else {
                    records
                }
            } else {
                if (isLoadMore) {
                    playletMorePage = (playletMorePage - 1).coerceAtLeast(1)
                }
            }
        }
    }

    fun loadRecommendMoreCb() {
        if (noRecommendMore.value || recommendDataLoading.value) {
            return
        } else {
            recommendPage++
            recommendDataLoading.value = true
            fetchRecommendList(pageNo = recommendPage, pageSize = 10)
        }
    }

    fun refreshRecommendList() {
        recommendPage = 1
        noRecommendMore.value = false
        recommendDataLoading.value = true
        fetchRecommendList(pageNo = 1, pageSize = 10)
    }

}
