package com.lc.lc_484.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.ui.Screen
import kotlinx.coroutines.flow.MutableStateFlow

class VideoViewModel : BaseViewModel() {

    private val playletRepository: PlayletRepository = PlayletRepository()

    private var _selectedTabIndex: MutableStateFlow<Int> = MutableStateFlow(0)

    private val _episodeRecommendList: MutableStateFlow<List<PlayletInfo>> = MutableStateFlow(emptyList())

    private var randomPlayletPage = 0

    private val _currentEpisodeList: MutableStateFlow<List<EpisodeInfo>> = MutableStateFlow(emptyList())

    private val _episodeUnlocking: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val _currentPlaylet: MutableStateFlow<PlayletInfo?> = MutableStateFlow(null)

    private val _currentEpisode: MutableStateFlow<EpisodeInfo?> = MutableStateFlow(null)

    /**
     * 随机剧单加载状态
     */
    val episodeDataLoading: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 随机推荐列表到尾部标记
     */
    val episodeNoMore: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 剧集懒加载状态
     */
    val episodeListLoading: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 剧集列表到尾部标记
     */
    val episodeListNoMore: MutableState<Boolean> = mutableStateOf(false)

    private var episodeListPage = 0

    private var currentPlayletId: String = ""

    private fun fetchRandomPlayletList(pageNo: Int, pageSize: Int = 0) {
        val isLoadMore = pageNo > 1
        if (isLoadMore && episodeNoMore.value) {
            return
        }
        // The full-screen loader appears only on a first-page load with nothing shown yet; a
        // refresh keeps the existing items visible.
        val showFullLoading = !isLoadMore && _episodeRecommendList.value.isEmpty()
        launchWithLoading(showFullLoading) {
            val response = playletRepository.getRandomPlayletList(pageNo, pageSize)
            // Cleared before the response is checked, so a failed response also ends the loading
            // state.
            episodeDataLoading.value = false
            if (parseResponse(response)) {
                val page = response.result
                // A null page leaves the flag false, so paging is still allowed.
                episodeNoMore.value = page != null && !page.hasMore()
                val records = response.result?.records.orEmpty()
                _episodeRecommendList.value = if (isLoadMore) {
                    _episodeRecommendList.value + records
                } else {
                    records
                }
            }
        }
    }

    /**
     * 重置并加载第一页随机推荐列表
     */
    fun refreshRandomPlayletList() {

        randomPlayletPage = 1
        episodeNoMore.value = false
        episodeDataLoading.value = true
        fetchRandomPlayletList(1)
    }

    /**
     * 加载下一页随机推荐剧集
     */
    fun loadMoreRandomPlayletList() {
        // Pre-increment: after a refresh sets the page to 1, the first load-more requests page 2.
        fetchRandomPlayletList(++randomPlayletPage)
    }

    private fun fetchEpisodeListInternal(playletId: String, pageNo: Int = 1, pageSize: Int = 100) {
        val isLoadMore = pageNo > 1
        if (isLoadMore && episodeListNoMore.value) {
            return
        }
        episodeListLoading.value = true
        // Only the first page shows the full loader; later pages load behind the list.
        launchWithLoading(pageNo == 1) {
            val response = playletRepository.getEpisodeListByPlaylet(playletId, pageNo, pageSize)
            episodeListLoading.value = false
            if (parseResponse(response)) {
                val page = response.result
                episodeListNoMore.value = page != null && !page.hasMore()
                val records = response.result?.records.orEmpty()
                _currentEpisodeList.value = if (isLoadMore) {
                    _currentEpisodeList.value + records
                } else {
                    records
                }
            }
        }
    }

    /**
     * 合集选集数据加载
     */
    fun fetchEpisodeList(playletId: String) {

        currentPlayletId = playletId
        episodeListPage = 1
        episodeListNoMore.value = false
        // Cleared first so episodes of the previous playlet are never shown or appended to.
        _currentEpisodeList.value = emptyList()
        fetchEpisodeListInternal(playletId, pageNo = 1)
    }

    /**
     * 懒加载下一页选集
     */
    fun loadMoreEpisodeList() {
        if (currentPlayletId.isEmpty()) {
            return
        }
        // Skipping while a request is in flight keeps the page counter from running ahead of pages
        // actually received.
        if (episodeListNoMore.value || episodeListLoading.value) {
            return
        }
        fetchEpisodeListInternal(currentPlayletId, pageNo = ++episodeListPage)
    }

    /**
     * 调用解锁接口；成功后更新本地 unlocked
     */
    fun unlockEpisode(episode: EpisodeInfo, onComplete: (Boolean) -> Unit) {
        // Reports true for episodes that need no payment; a paid episode requested while another
        // unlock is running reports false without calling the server.
        if (_episodeUnlocking.value || !episode.needPayToUnlock()) {
            onComplete(!episode.needPayToUnlock())
            return
        }
        _episodeUnlocking.value = true
        launchWithLoading {
            try {
                // Falls back to the playlet whose episodes are currently loaded when the episode
                // carries no playlet id.
                val playletId = episode.safePlayletId.ifBlank { currentPlayletId }
                val response = playletRepository.unlockEpisode(
                    playletId,
                    episode.safeId,
                    episode.safeSerialNo
                )
                val success = parseResponse(response)
                if (success) {
                    // Builds a new list so the StateFlow emits a changed value; only entries with
                    // the same id are marked unlocked.
                    _currentEpisodeList.value = _currentEpisodeList.value.map { item ->
                        if (item.safeId == episode.safeId) item.copy(unlocked = true) else item
                    }
                }
                onComplete(success)
            } finally {
                // Cleared in finally so a thrown request never leaves unlocking stuck and blocking
                // later unlocks.
                _episodeUnlocking.value = false
            }
        }
    }

    /**
     * 确保列表已加载到 targetIndex（含），必要时继续拉下一页
     */
    fun ensureEpisodeLoaded(targetIndex: Int, onComplete: (Boolean) -> Unit) {
        // targetIndex is zero-based, so with 100 items loaded, index 99 is ready but index 100
        // needs the next page.
        if (targetIndex < _currentEpisodeList.value.size) {
            onComplete(true)
            return
        }
        if (episodeListNoMore.value) {
            onComplete(false)
            return
        }
        val playletId = currentPlayletId
        if (playletId.isEmpty()) {
            onComplete(false)
            return
        }
        // Advances the shared page counter before requesting, so a later loadMoreEpisodeList
        // continues after this page.
        episodeListPage++
        launchWithLoading(true) {
            val response = playletRepository.getEpisodeListByPlaylet(
                playletId,
                pageNo = episodeListPage,
                pageSize = 100
            )
            if (parseResponse(response)) {
                val page = response.result
                episodeListNoMore.value = page != null && !page.hasMore()
                val records = response.result?.records.orEmpty()
                _currentEpisodeList.value = _currentEpisodeList.value + records
                if (targetIndex < _currentEpisodeList.value.size) {
                    onComplete(true)
                } else if (episodeListNoMore.value) {
                    onComplete(false)
                } else {
                    // Recurses one page at a time until the list covers targetIndex, the server
                    // reports no more pages, or a request fails; onComplete runs exactly once per
                    // call chain.
                    ensureEpisodeLoaded(targetIndex, onComplete)
                }
            } else {
                onComplete(false)
            }
        }
    }

    /**
     * 短剧信息数据加载
     */
    fun fetchPlayletDetail(playletId: String) {
        launchWithLoading(true) {
            val response = playletRepository.getPlayletById(playletId)
            if (parseResponse(response)) {
                _currentPlaylet.value = response.result
            }
        }
    }

    /**
     * 标签切换
     */
    fun updateTabIndex(selectedIndex: Int) {
        _selectedTabIndex.value = selectedIndex
    }

    fun onPlayletClick(navController: NavHostController, playletId: String) {
        navController.navigate(Screen.ShortVideoDetail.createRoute(playletId))
    }

    fun onPlayletClick(navController: NavHostController, playlet: PlayletInfo) {
        updateCurrentPlayletInfo(playlet)
        navController.navigate(
            Screen.ShortVideoDetail.createRoute(playlet.safeId, playlet.safeLikedEpisodeId)
        )
    }

    fun updateCurrentPlayletInfo(playlet: PlayletInfo?) {
        _currentPlaylet.value = playlet
    }

    fun setCurrentEpisode(episode: EpisodeInfo) {
        _currentEpisode.value = episode
    }
}
