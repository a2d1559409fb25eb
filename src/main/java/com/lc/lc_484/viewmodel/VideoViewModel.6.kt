package com.lc.lc_484.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.utils.ToastUtils
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the playlet lists shown across screens and keeps the like and collect state the same in
 * every list after a toggle.
 */
class VideoViewModel : BaseViewModel() {

    private val playletRepository = PlayletRepository.getInstance()
    private val _playletListMap = MutableStateFlow<Map<String, List<PlayletInfo>>>(emptyMap())
    private val _mangaDramaList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    private val _brushPlayletList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    private val _recommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    private val _episodeRecommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    private val _historyList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    private val _collectList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    private val _currentEpisodeList = MutableStateFlow<List<EpisodeInfo>>(emptyList())
    private val _currentPlaylet = MutableStateFlow<PlayletInfo?>(null)
    private val _currentEpisode = MutableStateFlow<EpisodeInfo?>(null)
    
    // Data list loading state
    val historyDataLoading = mutableStateOf(false)
    val historyNoMore = mutableStateOf(false)
    val historyInitialLoading = mutableStateOf(false) // Initial loading state
    private var historyPage = 1
    private var historyCategoryId: String? = null

    val collectNoMore = mutableStateOf(false)
    val collectInitialLoading = mutableStateOf(false) // Initial loading state
    private var collectCategoryId: String? = null

    fun onEpisodeLikeClick(episode: EpisodeInfo) {
        launchWithLoading(isForBatchAction = false) {
            val response = playletRepository.toggleEpisodeLike(
                playletId = episode.playletId ?: "",
                episodeId = episode.safeId
            )
            if (parseResponse(response)) {
                val newIsLiked = !episode.isSafeLiked
                // Delta comes from the state before the toggle, so a liked episode with 5 likes
                // becomes unliked with 4.
                val delta = if (episode.isSafeLiked) -1 else 1
                val newLikeCount = (episode.likeCount ?: 0) + delta

                val updateEpisode = { item: EpisodeInfo ->
                    if (item.safeId == episode.safeId) {
                        // A missing count on a liked episode gives 0 - 1 = -1, which is clamped to
                        // 0 so counts never show negative.
                        item.copy(likeCount = newLikeCount.coerceAtLeast(0), isLiked = newIsLiked)
                    } else {
                        item
                    }
                }

                // Lists are replaced, never mutated, so each StateFlow emits a new value.
                _currentEpisodeList.value = _currentEpisodeList.value.map(updateEpisode)

                val current = _currentEpisode.value
                if (current?.safeId == episode.safeId) {
                    _currentEpisode.value = _currentEpisode.value?.copy(
                        likeCount = newLikeCount.coerceAtLeast(0),
                        isLiked = newIsLiked
                    )
                }

                // Only the embedded first episode can match here, so playlets are matched on that
                // episode's id.
                _brushPlayletList.value = _brushPlayletList.value.map { playlet ->
                    if (playlet.firstEpisode?.safeId == episode.safeId) {
                        playlet.copy(firstEpisode = playlet.firstEpisode?.copy(
                            likeCount = newLikeCount.coerceAtLeast(0),
                            isLiked = newIsLiked
                        ))
                    } else {
                        playlet
                    }
                }

                ToastUtils.showToast(response.safeMessage)
            }
        }
    }

    fun onPlayletCollectClick(playlet: PlayletInfo) {
        launchWithLoading(isForBatchAction = false) {
            val response = playletRepository.toggleCollect(playlet.safeId)
            if (parseResponse(response)) {
                val newIsCollected = !playlet.isSafeCollected
                val delta = if (playlet.isSafeCollected) -1 else 1
                val newCollects = (playlet.collects ?: 0) + delta

                val updateItem = { item: PlayletInfo ->
                    if (item.safeId == playlet.safeId) {
                        item.copy(collects = newCollects.coerceAtLeast(0), isCollected = newIsCollected)
                    } else {
                        item
                    }
                }

                // Every cached list is patched so a playlet shows the same collect state on every
                // screen.
                _recommendList.value = _recommendList.value.map(updateItem)
                _mangaDramaList.value = _mangaDramaList.value.map(updateItem)
                _episodeRecommendList.value = _episodeRecommendList.value.map(updateItem)
                _historyList.value = _historyList.value.map(updateItem)
                _collectList.value = _collectList.value.map(updateItem)
                _brushPlayletList.value = _brushPlayletList.value.map(updateItem)

                // mapValues keeps every category key and patches each list under it.
                val currentPlayletMap = _playletListMap.value.mapValues { entry ->
                    entry.value.map(updateItem)
                }
                _playletListMap.value = currentPlayletMap

                val current = _currentPlaylet.value
                if (current?.safeId == playlet.safeId) {
                    _currentPlaylet.value = _currentPlaylet.value?.copy(
                        collects = newCollects.coerceAtLeast(0),
                        isCollected = newIsCollected
                    )
                }

                ToastUtils.showToast(response.safeMessage)
            }
        }
    }

    fun deleteVideoList(isHistory: Boolean, selectedIndices: SnapshotStateList<String>, ) {
        // An empty selection sends no request.
        if (selectedIndices.isEmpty()) return

        // toList copies the ids before the coroutine starts, so later changes to the selection do
        // not change what is deleted.
        val ids = selectedIndices.toList()
        launchWithLoading(isForBatchAction = true) { 
            deleteSelectedVideos(isHistory, ids, selectedIndices)
        }
    }



    // ========== History ==========

    /**
     * Fetch history data (private method)
     * @param pageNo Page number
     * @param pageSize Page size, default 10
     */
    private fun fetchHistoryList(pageNo: Int = 1, pageSize: Int = 10) {
        // Page 1 means a refresh that replaces the list; higher pages append.
        val isLoadMore = pageNo > 1

        if (isLoadMore) {
            // Only a refresh clears historyNoMore, so paging stays stopped until the next refresh.
            if (historyNoMore.value) return
        } else {
            if (_historyList.value.isEmpty()) {
                // The full-screen loading state is shown only when nothing is on screen yet; a
                // refresh over existing items keeps them visible.
                historyInitialLoading.value = true
            }
        }

        launchWithLoading(isForBatchAction = false) {
            val response = playletRepository.getWatchHistoryPage(
                categoryId = historyCategoryId,
                pageNo = pageNo,
                pageSize = pageSize
            )


            // Both flags are cleared before the response is checked, so a failed request also ends
            // the loading state.
            historyDataLoading.value = false
            historyInitialLoading.value = false

            if (parseResponse(response)) {
                val pageInfo = response.result
                // Without page info, more data is still assumed
                historyNoMore.value = pageInfo != null && !pageInfo.hasMore()
                val newList = pageInfo?.records ?: emptyList()
                if (isLoadMore) {
                    // New records are appended as received; duplicates are not filtered.
                    _historyList.value = _historyList.value + newList
                } else {
                    _historyList.value = newList
                }
            }
        }
    }

    /**
     * Refresh history list (reset to first page)
     */
    fun refreshHistoryList(categoryId: String? = null) {
        // A null category keeps the previous filter, so this call cannot clear a set filter.
        if (categoryId != null) {
            historyCategoryId = categoryId
        }
        historyPage = 1
        historyNoMore.value = false
        historyDataLoading.value = true
        fetchHistoryList(historyPage)
    }

    /**
     * Load more history list
     */
    fun loadMoreHistoryList() {
        // The page advances before the request, so the first call after a refresh asks for page 2.
        fetchHistoryList(++historyPage)
    }

    // ========== Collection ==========

    /**
     * Fetch collection data (private method)
     * @param pageNo Page number
     * @param pageSize Page size, default 10
     */
    private fun fetchCollectList(pageNo: Int = 1, pageSize: Int = 10) {
        val isLoadMore = pageNo > 1

        // Same paging rules as the history list.
        if (isLoadMore) {
            if (collectNoMore.value) return
        } else {
            // Only show initial loading if the list is completely empty when entering
            if (_collectList.value.isEmpty()) {
                collectInitialLoading.value = true
            }
        }

        launchWithLoading(isForBatchAction = false) {
            val response = playletRepository.getCollectPage(
                categoryId = collectCategoryId,
                pageNo = pageNo,
                pageSize = pageSize
            )

            collectDataLoading.value = false
            collectInitialLoading.value = false

            if (parseResponse(response)) {
                val pageInfo = response.result
                // Without page info, more data is still assumed
                collectNoMore.value = pageInfo != null && !pageInfo.hasMore()
                val newList = pageInfo?.records ?: emptyList()
                if (isLoadMore) {
                    _collectList.value = _collectList.value + newList
                } else {
                    _collectList.value = newList
                }
            }
        }
    }
}
