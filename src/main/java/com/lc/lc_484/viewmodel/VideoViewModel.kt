package com.lc.lc_484.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.FeedType
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.model.response.video.BulletChatInfo
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.repository.RemoteRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds list, paging and playback state for the video screens. Every list flow starts empty, the
 * current playlet and episode start null, and each per-list page counter starts at 1.
 */
class VideoViewModel @Inject constructor(
    private val playletRepository: PlayletRepository,
    private val remoteRepository: RemoteRepository,
) : BaseViewModel(remoteRepository) {

    private var dramaAllLoaded = false
    private var isRefreshingDramaCategories = false

    private val _dramaTabList : MutableStateFlow<List<String>> = MutableStateFlow(emptyList())
    val dramaTabList : StateFlow<List<String>> = _dramaTabList

    private var _selectedTabIndex = MutableStateFlow<Int>(0)
    val selectedTabIndex : StateFlow<Int> = _selectedTabIndex

    private val _watchDramaCategories = MutableStateFlow<List<CategoryInfo>>(emptyList())
    val watchDramaCategories: StateFlow<List<CategoryInfo>> = _watchDramaCategories.asStateFlow()

    private val _selectedHistoryTagList = MutableStateFlow<List<TagModel>>(emptyList())
    val selectedHistoryTagList: StateFlow<List<TagModel>> = _selectedHistoryTagList.asStateFlow()

    // 每个分类 Tab 独立加载季播列表缓存
    private val _playletListMap : MutableStateFlow<Map<String, List<PlayletInfo>>> = MutableStateFlow(emptyMap())
    val playletListMap : StateFlow<Map<String, List<PlayletInfo>>> = _playletListMap

    // 漫剧底部列表
    private val _mangaDramaList : MutableStateFlow<List<PlayletInfo>> = MutableStateFlow(emptyList())
    val mangaDramaList : StateFlow<List<PlayletInfo>> = _mangaDramaList

    // 刷专属数据
    private val _brushPlayletList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val brushPlayletList: StateFlow<List<PlayletInfo>> = _brushPlayletList

    // 推荐区域
    private val _recommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val recommendList: StateFlow<List<PlayletInfo>> = _recommendList
    private val _playletHotRecommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val playletHotRecommendList: StateFlow<List<PlayletInfo>> = _playletHotRecommendList

    // 剧集列表推荐
    private val _episodeRecommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val episodeRecommendList: StateFlow<List<PlayletInfo>> = _episodeRecommendList

    // 观剧相关
    private val _historyList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val historyList: StateFlow<List<PlayletInfo>> = _historyList
    private val _collectList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val collectList: StateFlow<List<PlayletInfo>> = _collectList
    private val _likeList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val likeList: StateFlow<List<PlayletInfo>> = _likeList

    // 当前播放剧集
    private val _currentEpisodeList = MutableStateFlow<List<EpisodeInfo>>(emptyList())
    val currentEpisodeList: StateFlow<List<EpisodeInfo>> = _currentEpisodeList
    private val _episodeUnlocking = MutableStateFlow(false)
    val episodeUnlocking: StateFlow<Boolean> = _episodeUnlocking.asStateFlow()
    // 当前正在播放的节目信息
    private val _currentPlaylet = MutableStateFlow<PlayletInfo?>(null)
    val currentPlaylet: StateFlow<PlayletInfo?> = _currentPlaylet
    // 当前播放集信息
    private val _currentEpisode = MutableStateFlow<EpisodeInfo?>(null)
    val currentEpisode: StateFlow<EpisodeInfo?> = _currentEpisode

    // Banner列表
    private val _bannerList : MutableStateFlow<List<BannerConfig>> = MutableStateFlow(emptyList())
    val bannerList: StateFlow<List<BannerConfig>> = _bannerList.asStateFlow()

    private val _isRefreshingDramaAll = MutableStateFlow(false)
    val isRefreshingDramaAll: StateFlow<Boolean> = _isRefreshingDramaAll.asStateFlow()

    // 专题列表
    private val _themePlayletList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val themePlayletList: StateFlow<List<PlayletInfo>> = _themePlayletList

    /**
     * Starts at 0, while the per-list page counters start at 1. The setter stores any value
     * without checking it.
     */
    private val _recommendedCurrentPage = MutableStateFlow(0)
    val recommendedCurrentPage = _recommendedCurrentPage.asStateFlow()
    fun updateRecommendedCurrentPage(page: Int) { _recommendedCurrentPage.value = page }

    // 观剧页面当前选中的主分类 Tab（__all__ 或 categoryId）
    private val _watchDramaCategoryId = MutableStateFlow<String>("__all__")
    val watchDramaCategoryId: StateFlow<String> = _watchDramaCategoryId.asStateFlow()
    /**
     * Any id missing from the loaded category list is ignored. While that list is still empty
     * every call does nothing, and "__all__" can only be selected again if the list holds an entry
     * with that id.
     */
    fun updateWatchDramaCategoryId(categoryId: String) {
        if (_watchDramaCategories.value.any { it.id == categoryId }) {
            _watchDramaCategoryId.value = categoryId
        }
    }

    // 历史/收藏 分类 Tab
    private val _historyTagIndex = MutableStateFlow(0)
    val historyTagIndex: StateFlow<Int> = _historyTagIndex.asStateFlow()
    private val _collectTagIndex = MutableStateFlow(0)
    val collectTagIndex: StateFlow<Int> = _collectTagIndex.asStateFlow()

    /**
     * The index is stored as given. Indexes 1, 2 and 3 map to the same digit as the filter type,
     * and every other index maps to "". For example, index 4 is kept in historyTagIndex but
     * refreshes with "".
     */
    fun updateHistoryTagIndex(index: Int) {
        _historyTagIndex.value = index
        // 请求接口
        val type = when (index) {
            1 -> "1"; 2 -> "2"; 3 -> "3"; else -> ""
        }
        refreshHistoryList(type)
    }

    /**
     * Uses the same index-to-type mapping as the history tabs, applied to the collection list.
     */
    fun updateCollectTagIndex(index: Int) {
        _collectTagIndex.value = index
        val type = when (index) {
            1 -> "1"; 2 -> "2"; 3 -> "3"; else -> ""
        }
        refreshCollectList(type)
    }

    private val _showWatchVideoTask = MutableStateFlow(true)
    val showWatchVideoTask: StateFlow<Boolean> = _showWatchVideoTask.asStateFlow()
    private val _showContinueWidget = MutableStateFlow(true)
    val showContinueWidget: StateFlow<Boolean> = _showContinueWidget.asStateFlow()

    fun hideWatchVideoTask() {
        _showWatchVideoTask.value = false
    }

    fun hideContinueWidget() {
        _showContinueWidget.value = false
    }

    /**
     * Per-category paging and loading state keyed by categoryId. Entries are created on first use,
     * and nothing in this class removes them.
     */
    private val _watchDramaLoadingMap = mutableMapOf<String, MutableState<Boolean>>()
    private val _watchDramaNoMoreMap = mutableMapOf<String, MutableState<Boolean>>()
    private val _watchDramaPageMap = mutableMapOf<String, Int>()
    private val _watchDramaInitialLoadingMap = mutableMapOf<String, MutableState<Boolean>>()
    private val _watchDramaLoadMoreFailedMap = mutableMapOf<String, MutableState<Boolean>>()
    private val watchDramaRequestsInFlight = mutableSetOf<String>()
    /**
     * getOrPut returns one MutableState per categoryId, created as false on the first request. The
     * screen reading it and the loader writing it therefore share the same instance.
     */
    fun getWatchDramaLoading(categoryId: String): MutableState<Boolean> = _watchDramaLoadingMap.getOrPut(categoryId) { mutableStateOf(false) }
    fun getWatchDramaNoMore(categoryId: String): MutableState<Boolean> = _watchDramaNoMoreMap.getOrPut(categoryId) { mutableStateOf(false) }
    fun getWatchDramaInitialLoading(categoryId: String): MutableState<Boolean> = _watchDramaInitialLoadingMap.getOrPut(categoryId) { mutableStateOf(false) }

    // 漫剧专属加载状态
    val mangaDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val mangaNoMore : MutableState<Boolean> = mutableStateOf(false)

    // 漫剧外层页面加载状态
    val mangaInitialLoading : MutableState<Boolean> = mutableStateOf(false)

    val episodeDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val episodeNoMore : MutableState<Boolean> = mutableStateOf(false)

    val historyDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val historyNoMore : MutableState<Boolean> = mutableStateOf(false)
    val historyInitialLoading : MutableState<Boolean> = mutableStateOf(false)
    private var historyPage = 1
    private var historyCategoryId = ""  // 当前历史筛选类型

    // 推荐数据加载状态
    val recommendDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val noRecommendMore : MutableState<Boolean> = mutableStateOf(false)
    private var recommendPage = 1

    // 收藏
    val collectDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val collectNoMore : MutableState<Boolean> = mutableStateOf(false)
    val collectInitialLoading : MutableState<Boolean> = mutableStateOf(false)
    private var collectPage = 1
    private var collectCategoryId = ""

    val likeDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val likeNoMore : MutableState<Boolean> = mutableStateOf(false)
    private var likePage = 1

    // Runs before the properties declared below are initialized
    init {
        // Fields declared below this block, such as mangaDramaPage, brushPage, playletMoreType and
        // the report and bullet chat flows, still hold JVM defaults (null, 0, false) here, so
        // nothing reached from onInit may rely on their initial values.
        onInit()
    }

    private var mangaDramaPage = 1

    // 刷菜单加载状态
    private val brushDataLoading : MutableState<Boolean> = mutableStateOf(false)
    private val brushNoMore : MutableState<Boolean> = mutableStateOf(false)
    private var brushPage = 1

    private val _playletMoreList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val playletMoreList: StateFlow<List<PlayletInfo>> = _playletMoreList.asStateFlow()
    private val playletMoreLoading : MutableState<Boolean> = mutableStateOf(false)
    private val playletMoreNoMore : MutableState<Boolean> = mutableStateOf(false)
    private var playletMorePage = 1
    private var playletMoreType = "hot"
    private var randomPlayletPage = 1

    // 剧集列表加载状态
    private val episodeListLoading : MutableState<Boolean> = mutableStateOf(false)
    private val episodeListNoMore : MutableState<Boolean> = mutableStateOf(false)
    private var episodeListPage = 1
    private var currentPlayletId = ""

    private val _reportTypeList = MutableStateFlow<List<FeedType>>(emptyList())
    val reportTypeList: StateFlow<List<FeedType>> = _reportTypeList.asStateFlow()
    private val reportTypeLoading : MutableState<Boolean> = mutableStateOf(false)

    private val _bulletChatList = MutableStateFlow<List<BulletChatInfo>>(emptyList())
    val bulletChatList: StateFlow<List<BulletChatInfo>> = _bulletChatList.asStateFlow()
    private val bulletChatLoading : MutableState<Boolean> = mutableStateOf(false)

    private var _accumulatedWatchTime = MutableStateFlow(0L)
    val accumulatedWatchTime: StateFlow<Long> = _accumulatedWatchTime

    /**
     * Property initializers and init blocks run in declaration order, so this is the first point
     * where every property above, _accumulatedWatchTime included, holds its initial value; keep it
     * below them if reportPendingWatchTime reads any of them.
     */
    init {
        reportPendingWatchTime()
    }

}
