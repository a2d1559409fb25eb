/*
 * Holds the state for the short-drama screens: the all tab with its banner, hot and featured
 * lists, lists per category, the manga list, the swipe feed, history, collection and like lists,
 * the episode list of the current playlet, bullet chat, reports, sharing, reservation and watch
 * time. Each public load call sets loading and no-more flags, then starts a request through
 * launchWithLoading. The reply is checked with parseResponse, and the result replaces or extends a
 * StateFlow that the screens collect. Paged lists raise a page counter before a load-more request
 * and lower it again when that request fails, so the next call asks for the same page. Like and
 * collect toggles copy the matching items across several held lists. Watch time is cached in MMKV
 * before it is reported and removed only after the server accepts it, and an entry cached on the
 * same day is sent again when the ViewModel is created.
 */
package com.lc.lc_484.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavHostController
import com.lc.lc_484.GlobalData
import com.lc.lc_484.R
import com.lc.lc_484.model.request.FeedbackParam
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.FeedType
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.model.response.video.BulletChatInfo
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.sdk.ShareContent
import com.lc.lc_484.sdk.ShareManager
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.video.SharePlatform
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import sjj.novel.view.reader.utils.MMKVUtils
import timber.log.Timber
import unnamed.DateTimeUtils

/**
 * A Hilt-injected ViewModel; requests go through both repositories, and remoteRepository is also
 * passed on to BaseViewModel.
 */
@HiltViewModel
class VideoViewModel @Inject constructor(
    private val playletRepository: PlayletRepository,
    private val remoteRepository: RemoteRepository,
) : BaseViewModel(remoteRepository) {

    /**
     * Set once the first all-tab refresh finishes, whether it succeeded or failed;
     * ensureDramaAllLoaded reads it so that the load is not started a second time.
     */
    private var dramaAllLoaded = false
    /**
     * Lets only one category paging loop run at a time; the loop's finally block clears it.
     */
    private var isRefreshingDramaCategories = false

    /**
     * Four localized labels for the top tabs, rebuilt by updateLocaleStrings so that they follow
     * the current language.
     */
    private val _dramaTabList : MutableStateFlow<List<String>> = MutableStateFlow(emptyList())
    val dramaTabList : StateFlow<List<String>> = _dramaTabList

    /**
     * An index into dramaTabList; updateTabIndex writes it without any range check.
     */
    private var _selectedTabIndex = MutableStateFlow<Int>(0)
    val selectedTabIndex : StateFlow<Int> = _selectedTabIndex

    /**
     * The first entry is the synthetic "__all__" category, because both writers,
     * updateLocaleStrings and updateWatchDramaCategories, put it in front of the fetched
     * categories.
     */
    private val _watchDramaCategories = MutableStateFlow<List<CategoryInfo>>(emptyList())
    val watchDramaCategories: StateFlow<List<CategoryInfo>> = _watchDramaCategories.asStateFlow()

    private val _selectedHistoryTagList = MutableStateFlow<List<TagModel>>(emptyList())
    val selectedHistoryTagList: StateFlow<List<TagModel>> = _selectedHistoryTagList.asStateFlow()

    // 每个分类 Tab 独立加载季播列表缓存
    private val _playletListMap : MutableStateFlow<Map<String, List<PlayletInfo>>> = MutableStateFlow(emptyMap())
    /**
     * Keyed by category id; both writers publish a new map rather than mutating the current one,
     * so collectors always receive a fresh value.
     */
    val playletListMap : StateFlow<Map<String, List<PlayletInfo>>> = _playletListMap

    // 漫剧底部列表
    private val _mangaDramaList : MutableStateFlow<List<PlayletInfo>> = MutableStateFlow(emptyList())
    val mangaDramaList : StateFlow<List<PlayletInfo>> = _mangaDramaList

    // 刷专属数据
    private val _brushPlayletList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    /**
     * The swipe feed; episode like toggles, collect toggles and collection deletes also patch it.
     */
    val brushPlayletList: StateFlow<List<PlayletInfo>> = _brushPlayletList

    // 推荐区域
    private val _recommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    /**
     * Featured recommendations, filled both by the all-tab load with loadMoreDramaFeatured and by
     * fetchRecommendList with loadRecommendMoreCb; all of these share recommendPage and
     * noRecommendMore.
     */
    val recommendList: StateFlow<List<PlayletInfo>> = _recommendList
    private val _playletHotRecommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    /**
     * Hot recommendations; the all-tab refresh loads page 1, and fetchPlayletHotRecommendList
     * loads whatever page its caller passes.
     */
    val playletHotRecommendList: StateFlow<List<PlayletInfo>> = _playletHotRecommendList

    // 剧集列表推荐
    private val _episodeRecommendList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    /**
     * The random recommendation list filled by fetchRandomPlayletList; its paging flags are
     * episodeDataLoading and episodeNoMore.
     */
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
    /**
     * Episodes of the playlet in currentPlayletId, loaded 100 per page; unlock and like updates
     * replace the matching item with a changed copy.
     */
    val currentEpisodeList: StateFlow<List<EpisodeInfo>> = _currentEpisodeList
    private val _episodeUnlocking = MutableStateFlow(false)
    /**
     * True while an unlock request runs; unlockEpisode reads it to refuse a second, overlapping
     * unlock.
     */
    val episodeUnlocking: StateFlow<Boolean> = _episodeUnlocking.asStateFlow()
    // 当前正在播放的节目信息
    private val _currentPlaylet = MutableStateFlow<PlayletInfo?>(null)
    /**
     * Set directly from a clicked item or by fetchPlayletDetail; collect toggles update it when
     * the ids match.
     */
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

    private val _recommendedCurrentPage = MutableStateFlow(0)
    /**
     * A page index kept for the screen; only updateRecommendedCurrentPage writes it, and it is
     * independent of the recommendPage used for requests.
     */
    val recommendedCurrentPage = _recommendedCurrentPage.asStateFlow()
    fun updateRecommendedCurrentPage(page: Int) { _recommendedCurrentPage.value = page }

    // 观剧页面当前选中的主分类 Tab（__all__ 或 categoryId）
    private val _watchDramaCategoryId = MutableStateFlow<String>("__all__")
    val watchDramaCategoryId: StateFlow<String> = _watchDramaCategoryId.asStateFlow()
    fun updateWatchDramaCategoryId(categoryId: String) {
        // Ids that are not in the loaded category list are ignored, so selecting an id before
        // refreshWatchDramaCategories has delivered that category leaves the current tab
        // unchanged.
        if (_watchDramaCategories.value.any { it.id == categoryId }) {
            _watchDramaCategoryId.value = categoryId
        }
    }

    // 历史/收藏 分类 Tab
    private val _historyTagIndex = MutableStateFlow(0)
    val historyTagIndex: StateFlow<Int> = _historyTagIndex.asStateFlow()
    private val _collectTagIndex = MutableStateFlow(0)
    val collectTagIndex: StateFlow<Int> = _collectTagIndex.asStateFlow()

    fun updateHistoryTagIndex(index: Int) {
        _historyTagIndex.value = index
        // 请求接口
        val type = when (index) {
            // Tabs 1 to 3 send the filters "1" to "3", and any other index sends an empty filter,
            // e.g. index 0 or 7 both give "".
            1 -> "1"; 2 -> "2"; 3 -> "3"; else -> ""
        }
        // The type passed is never null, so refreshHistoryList always replaces the stored filter
        // and starts again at page 1.
        refreshHistoryList(type)
    }

    fun updateCollectTagIndex(index: Int) {
        _collectTagIndex.value = index
        // Same mapping as the history tabs: 1 to 3 pass through, and every other index becomes "".
        val type = when (index) {
            1 -> "1"; 2 -> "2"; 3 -> "3"; else -> ""
        }
        // The non-null type replaces collectCategoryId, and the collection list is reloaded from
        // page 1.
        refreshCollectList(type)
    }

    /**
     * Both flags start as true, and nothing in this class sets them back after the hide calls, so
     * a hidden widget stays hidden for the life of this ViewModel.
     */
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
     * The getters below create per-category UI state on first use; the same MutableState instance
     * is returned on every later call, so the screen and fetchPlayletListByCategory share one flag
     * per category.
     */
    private val _watchDramaLoadingMap = mutableMapOf<String, MutableState<Boolean>>()
    private val _watchDramaNoMoreMap = mutableMapOf<String, MutableState<Boolean>>()
    /**
     * The last page loaded successfully for each category; it is written only on success, so a
     * failed load-more asks for the same next page again.
     */
    private val _watchDramaPageMap = mutableMapOf<String, Int>()
    private val _watchDramaInitialLoadingMap = mutableMapOf<String, MutableState<Boolean>>()
    private val _watchDramaLoadMoreFailedMap = mutableMapOf<String, MutableState<Boolean>>()
    /**
     * Categories that have a request running; if add returns false, a second request for that
     * category is dropped.
     */
    private val watchDramaRequestsInFlight = mutableSetOf<String>()
    fun getWatchDramaLoading(categoryId: String): MutableState<Boolean> = _watchDramaLoadingMap.getOrPut(categoryId) { mutableStateOf(false) }
    fun getWatchDramaNoMore(categoryId: String): MutableState<Boolean> = _watchDramaNoMoreMap.getOrPut(categoryId) { mutableStateOf(false) }
    fun getWatchDramaInitialLoading(categoryId: String): MutableState<Boolean> = _watchDramaInitialLoadingMap.getOrPut(categoryId) { mutableStateOf(false) }

    // 漫剧专属加载状态
    val mangaDataLoading : MutableState<Boolean> = mutableStateOf(false)
    /**
     * mangaDataLoading is turned on by refreshWatchMangaDrama and off when the request returns;
     * mangaInitialLoading marks a first load into an empty list.
     */
    val mangaNoMore : MutableState<Boolean> = mutableStateOf(false)

    // 漫剧外层页面加载状态
    val mangaInitialLoading : MutableState<Boolean> = mutableStateOf(false)

    /**
     * These flags belong to the random recommendation list; the episode list of the current
     * playlet uses episodeListLoading and episodeListNoMore.
     */
    val episodeDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val episodeNoMore : MutableState<Boolean> = mutableStateOf(false)

    val historyDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val historyNoMore : MutableState<Boolean> = mutableStateOf(false)
    val historyInitialLoading : MutableState<Boolean> = mutableStateOf(false)
    /**
     * Every page counter here starts at 1; load-more raises it before the request, and the fetch
     * lowers it again on failure, never below 1.
     */
    private var historyPage = 1
    private var historyCategoryId = ""  // 当前历史筛选类型

    // 推荐数据加载状态
    val recommendDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val noRecommendMore : MutableState<Boolean> = mutableStateOf(false)
    /**
     * Shared by both featured-list paths; refreshDramaAllTab, refreshRecommendList and a
     * successful page-1 fetch of the all tab reset it to 1.
     */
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
        // onInit and the requests it starts write only to fields declared above this block.
        onInit()
    }

    /**
     * The manga page counter; loadMoreWatchMangaDrama increments it before the call, and a failed
     * load-more lowers it again.
     */
    private var mangaDramaPage = 1

    // 刷菜单加载状态
    val brushDataLoading : MutableState<Boolean> = mutableStateOf(false)
    val brushNoMore : MutableState<Boolean> = mutableStateOf(false)
    /**
     * The swipe-feed page counter; getBrushPlayletList and refreshBrushPlayletList reset it to 1,
     * and loadMoreBrushPlayletList raises it.
     */
    private var brushPage = 1

    private val _playletMoreList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val playletMoreList: StateFlow<List<PlayletInfo>> = _playletMoreList.asStateFlow()
    val playletMoreLoading : MutableState<Boolean> = mutableStateOf(false)
    val playletMoreNoMore : MutableState<Boolean> = mutableStateOf(false)
    /**
     * playletMorePage and playletMoreType hold the last request for the 'more' list, so refresh
     * and load-more can repeat it with the same source.
     */
    private var playletMorePage = 1
    private var playletMoreType = "hot"
    /**
     * Counts pages of the random recommendation list; refreshRandomPlayletList resets it to 1.
     */
    private var randomPlayletPage = 1

    // 剧集列表加载状态
    val episodeListLoading : MutableState<Boolean> = mutableStateOf(false)
    val episodeListNoMore : MutableState<Boolean> = mutableStateOf(false)
    private var episodeListPage = 1
    /**
     * The playlet whose episodes are loaded; loadMoreEpisodeList and ensureEpisodeLoaded require
     * it to be non-empty, and unlockEpisode falls back to it when an episode has a blank playlet
     * id.
     */
    private var currentPlayletId = ""

    private val _reportTypeList = MutableStateFlow<List<FeedType>>(emptyList())
    val reportTypeList: StateFlow<List<FeedType>> = _reportTypeList.asStateFlow()
    val reportTypeLoading : MutableState<Boolean> = mutableStateOf(false)

    private val _bulletChatList = MutableStateFlow<List<BulletChatInfo>>(emptyList())
    val bulletChatList: StateFlow<List<BulletChatInfo>> = _bulletChatList.asStateFlow()
    private val bulletChatLoading : MutableState<Boolean> = mutableStateOf(false)

    private var _accumulatedWatchTime = MutableStateFlow(0L)
    /**
     * Seconds watched in memory since the last reportAndResetWatchTime; addWatchTime adds to it.
     */
    val accumulatedWatchTime: StateFlow<Long> = _accumulatedWatchTime

    init {
        // Runs after every property has been initialized and resends any watch time cached today
        // by an earlier run.
        reportPendingWatchTime()
    }


    /**
     * Created on first use; it is raised when a load-more for the category fails and cleared when
     * a new load-more starts or a page is accepted.
     */
    fun getWatchDramaLoadMoreFailed(categoryId: String): MutableState<Boolean> {
        return _watchDramaLoadMoreFailedMap.getOrPut(categoryId) { mutableStateOf(false) }
    }
    /**
     * A category that was never loaded reports page 1, so its first load-more asks for page 2.
     */
    fun getWatchDramaPage(categoryId: String): Int = _watchDramaPageMap[categoryId] ?: 1

    // ==================== Init ====================

    fun onInit() {
        // The labels are set first, so the "All" tab exists before any category arrives from the
        // server.
        updateLocaleStrings(ContextUtils.getAppContext())
        refreshDramaAllTab()
    }

    /**
     * Call again after a language change; it rebuilds the four tab labels and the "All" entry and
     * keeps every fetched category, e.g. [All, A, B] becomes [All', A, B] with the new label.
     */
    fun updateLocaleStrings(context: Context) {
        _dramaTabList.value = listOf(
            context.getString(R.string.video_tab_recommend),
            context.getString(R.string.video_tab_watch),
            context.getString(R.string.video_tab_history),
            context.getString(R.string.video_tab_collect))
        val allLabel = context.getString(R.string.category_all)
        val existing = _watchDramaCategories.value.filter { it.id != "__all__" }
        val allCategory = CategoryInfo(
            id = "__all__",
            categoryName = allLabel,
        )
        _watchDramaCategories.value = listOf(allCategory) + existing
    }
    /**
     * Loads category pages in order until one reports no more. After each page it publishes the
     * fetched categories plus any previously shown ones not seen yet, so tabs do not vanish
     * partway through. After the last page it publishes only the fetched ones. Example: with [A,
     * B, C] shown, page 1 returning [A, D] with more publishes [All, A, D, B, C]; page 2 returning
     * [B] with no more first publishes [All, A, D, B, C], then [All, A, D, B].
     */
    private fun refreshWatchDramaCategories() {
        if (isRefreshingDramaCategories) return
        isRefreshingDramaCategories = true
        viewModelScope.launch {
            try {
                val localCategories = mutableListOf<CategoryInfo>()
                // A snapshot of the categories shown before this refresh, used only for the merge
                // in updateCategories.
                val existingCategories = _watchDramaCategories.value.filter { it.id != "__all__" }
                // While pages are still loading, previously shown categories not yet fetched are kept
                fun updateCategories(mergeExisting: Boolean) {
                    val validLocal = watchDramaCategories(localCategories)
                    val previousCategories = if (mergeExisting) {
                        // Fetched categories win for duplicate ids, and older ones not fetched yet
                        // are appended after them.
                        existingCategories.filterNot { oldCategory -> validLocal.any { it.id == oldCategory.id } }
                    } else {
                        emptyList()
                    }
                    updateWatchDramaCategories(validLocal + previousCategories)
                }

                var categoryPage = 1
                while (true) {
                    val categoryResponse = playletRepository.getCategoryList(pageNo = categoryPage)
                    // A rejected reply or a null result ends the loop and leaves whatever was last
                    // published.
                    if (!parseResponse(categoryResponse)) return@launch
                    val pageInfo = categoryResponse.result ?: return@launch
                    // An empty page that still claims more ends the refresh without further
                    // requests.
                    if (pageInfo.records.isEmpty() && pageInfo.hasMore()) {
                        return@launch
                    }
                    localCategories += pageInfo.records
                    updateCategories(mergeExisting = true)
                    if (!pageInfo.hasMore()) {
                        // The second publish drops categories that the server no longer returns.
                        updateCategories(mergeExisting = false)
                        break
                    }
                    categoryPage++
                }
            } catch (e: Exception) {
                handleError(e)
            } finally {
                // Runs on every exit, including the early returns and an exception, so the next
                // refresh can start.
                isRefreshingDramaCategories = false
            }
        }
    }

    /**
     * Drops entries with a blank id or name and any "__all__" entry sent by the server, keeping
     * the first entry for each id, e.g. [A, A', blank-id] becomes [A].
     */
    private fun watchDramaCategories(categories: List<CategoryInfo>): List<CategoryInfo> =
        categories.filter {
            !it.id.isNullOrBlank() &&
                it.id != "__all__" &&
                !it.categoryName.isNullOrBlank()
        }.distinctBy { it.id }

    private fun updateWatchDramaCategories(categories: List<CategoryInfo>) {
        val allCat = CategoryInfo(id = "__all__", categoryName = ContextUtils.getAppContext().getString(R.string.category_all))
        _watchDramaCategories.value = listOf(allCat) + categories
        val availableIds = _watchDramaCategories.value.mapNotNull { it.id }
        // If the selected category has disappeared, the selection falls back to "All".
        if (_watchDramaCategoryId.value !in availableIds) {
            _watchDramaCategoryId.value = "__all__"
        }
    }

    fun refreshDramaAllTab() {
        // The category refresh starts on every call under its own guard; the banner, hot and
        // featured refresh below is skipped while one is already running.
        refreshWatchDramaCategories()
        if (_isRefreshingDramaAll.value) return
        _isRefreshingDramaAll.value = true

        viewModelScope.launch {
            try {
                // coroutineScope waits for the three child requests, so the finally block runs
                // only after all of them end; an exception in one child cancels the others and
                // reaches handleError.
                coroutineScope {
                    recommendPage = 1
                    noRecommendMore.value = false
                    refreshDramaAllTab(this)
                }
            } catch (e: Exception) {
                handleError(e)
            } finally {
                // Set to loaded even after a failure, so ensureDramaAllLoaded does not start
                // another load.
                dramaAllLoaded = true
                _isRefreshingDramaAll.value = false
            }
        }
    }

    fun ensureDramaAllLoaded() {
        // Starts the all-tab load only if it has never finished and none is running now.
        if (!dramaAllLoaded && !_isRefreshingDramaAll.value) {
            refreshDramaAllTab()
        }
    }

    fun loadMoreDramaFeatured() {
        // Skips the call while a page is loading, after the end is reached, or during an all-tab
        // refresh, which resets recommendPage.
        if (noRecommendMore.value || recommendDataLoading.value || _isRefreshingDramaAll.value) return
        // Raised before the request; fetchDramaFeaturedRecommendList lowers it on failure, e.g. 2
        // → 3, then back to 2.
        recommendPage++
        recommendDataLoading.value = true
        launchWithLoading(showLoading = false) {
            fetchDramaFeaturedRecommendList(recommendPage)
            recommendDataLoading.value = false
        }
    }

    // ========== API 调用 ==========

    /**
     * 获取剧场Banner列表
     */
    private suspend fun fetchDramaBannerList() {
        // A rejected reply keeps the previous banners, and an accepted reply with a null result
        // clears them.
        val apiResult = remoteRepository.getBannerList(type = "2", bizType = "2")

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
            // Page 1 replaces the list and later pages are appended; a rejected reply changes
            // nothing.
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
            // Only a page that reports no more sets the end flag, so a missing page leaves it
            // false.
            noRecommendMore.value = page?.hasMore() == false
            val newList = page?.records ?: emptyList()
            if (pageNo > 1) {
                _recommendList.value = _recommendList.value + newList
            } else {
                // A successful page 1 resets the shared counter, so the next load-more asks for
                // page 2.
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
        // Loads one page for a category into playletListMap, and sets the flags obtained from the
        // getters above. Page 1 replaces the category's list and any later page is appended.
        // Requests for the same category never overlap. Example: with page 2 recorded and 20 items
        // shown, a load-more asks for page 3; if it returns 10 items, the list becomes 30 items
        // and page 3 is recorded.
        val isLoadMore = pageNo > 1
        val loadingState = getWatchDramaLoading(categoryId)
        val noMoreState = getWatchDramaNoMore(categoryId)
        val initialLoadingState = getWatchDramaInitialLoading(categoryId)
        val loadMoreFailedState = getWatchDramaLoadMoreFailed(categoryId)
        // 当前分类已无更多时不再请求下一页。
        if (isLoadMore && noMoreState.value) {
            // Also turns off the pagination spinner, because no request follows.
            loadingState.value = false
            return
        }
        // A second refresh or load-more for a category with a request running returns here without
        // changing any flag.
        if (!watchDramaRequestsInFlight.add(categoryId)) return
        if (isLoadMore) loadMoreFailedState.value = false

        // 首次/重新进入分类且列表为空时显示类型加载占位。
        if (!isLoadMore && (_playletListMap.value[categoryId]?.isEmpty() != false)) {
            // The null check covers both a missing entry and an empty list, because ?.isEmpty() !=
            // false is true for null.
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
                    // Unlike the other lists in this class, a missing page counts as the end here.
                    noMoreState.value = page?.hasMore() != true
                    val newList = page?.records ?: emptyList()
                    // The map is copied and this category's entry is replaced or extended before
                    // the new map is published.
                    val currentMap = _playletListMap.value.toMutableMap()
                    val mergedList = if (isLoadMore) {
                        (currentMap[categoryId] ?: emptyList()) + newList
                    } else {
                        newList
                    }
                    currentMap[categoryId] = mergedList
                    _playletListMap.value = currentMap
                    // Recorded only after success; loadMoreWatchDrama reads it to choose the next
                    // page.
                    _watchDramaPageMap[categoryId] = pageNo
                    loadMoreFailedState.value = false
                    responseAccepted = true
                }
            } finally {
                // A load-more that was not accepted, including one that threw, raises the retry
                // flag; the flags and the in-flight mark are always released.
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
        // Page 1 replaces the category's list; isRefresh only decides whether the pagination
        // spinner shows.
        fetchPlayletListByCategory(categoryId, pageNo = 1, isRefresh = isRefresh)
    }

    /**
     * 加载指定分类剧集列表的下一页并追加数据。
     */
    fun loadMoreWatchDrama(categoryId: String) {
        // e.g. with page 2 recorded, page 3 is requested, and repeated calls keep asking for 3
        // until one succeeds.
        fetchPlayletListByCategory(categoryId, pageNo = getWatchDramaPage(categoryId) + 1)
    }

    /**
     * 获取观剧-漫剧列表
     */
    private fun fetchMangaDramaList(pageNo: Int = 1, pageSize: Int = 10) {
        // There is no in-flight guard here, unlike the per-category list; the manga flags and
        // mangaDramaPage carry the paging state.
        val isLoadMore = pageNo > 1

        // 分页追加且已无更多则直接跳过。
        if (isLoadMore && mangaNoMore.value) return

        // 首屏加载且列表为空时标记占位态
        if (!isLoadMore && _mangaDramaList.value.isEmpty()) {
            mangaInitialLoading.value = true
        }

        launchWithLoading(showLoading = false) {
            // Always asks for the fixed category id "2", but stores the result in the separate
            // manga list, not in playletListMap.
            val apiResult = playletRepository.getPlayletListByCategory(
                categoryId = "2",
                pageNo = pageNo,
                pageSize = pageSize
            )

            // 请求完成后清除加载状态
            mangaDataLoading.value = false
            // Both flags are cleared before the reply is checked, so they also turn off when the
            // reply is rejected.
            mangaInitialLoading.value = false

            if (parseResponse(apiResult)) {
                val page = apiResult.result
                // The end flag is set only when a page explicitly reports no more.
                mangaNoMore.value = page?.hasMore() == false
                val newList = page?.records ?: emptyList()
                if (isLoadMore) {
                    _mangaDramaList.value = _mangaDramaList.value + newList
                } else {
                    _mangaDramaList.value = newList
                }
            } else if (isLoadMore) {
                // On a failed load-more the page is lowered again, e.g. 3 becomes 2, so the next
                // load-more asks for 3.
                mangaDramaPage = (mangaDramaPage - 1).coerceAtLeast(1)
            }
        }
    }

    /**
     * 下拉刷新 观剧-漫剧列表
     * 重置分页状态并重新加载
     */
    fun refreshWatchMangaDrama() {
        // Resets paging and shows the spinner, then reloads page 1, which replaces the manga list.
        mangaDramaPage = 1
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
        // kept unless the request fails.
        fetchMangaDramaList(pageNo = ++mangaDramaPage)
    }

    /**
     * 获取刷视频列表
     */
    private fun fetchBrushPlayletList(pageNo: Int = 1, pageSize: Int = 10) {
        // Loads the swipe feed; page 1 replaces it and later pages are appended.
        val isLoadMore = pageNo > 1
        if (isLoadMore && brushNoMore.value) {
            return
        }
        
        launchWithLoading(showLoading = false) {
            val response = playletRepository.getBrushPlayletList(pageNo, pageSize)

            // Cleared before the reply is checked, so the spinner also stops on a rejected reply.
            brushDataLoading.value = false
            if (parseResponse(response)) {
                brushNoMore.value = response.result?.hasMore() == false
                val records = response.result?.records ?: emptyList()
                if (isLoadMore) {
                    _brushPlayletList.value = _brushPlayletList.value + records
                } else {
                    _brushPlayletList.value = records
                }
            } else if (isLoadMore) {
                // A failed load-more lowers brushPage again, e.g. 4 becomes 3, so that page is
                // requested again.
                brushPage = (brushPage - 1).coerceAtLeast(1)
            }
        }
    }

    /**
     * 重置并获取刷视频列表
     */
    fun getBrushPlayletList() {
        // The same as refreshBrushPlayletList except that brushDataLoading is left unchanged, so
        // no spinner is turned on for this load.
        Timber.d("getBrushPlayletList")
        brushPage = 1
        brushNoMore.value = false
        fetchBrushPlayletList(pageNo = 1, pageSize = 10)
    }

    /**
     * 刷新刷视频列表
     */
    fun refreshBrushPlayletList() {
        // Resets paging and shows the pull-to-refresh spinner before page 1 replaces the feed.
        brushPage = 1
        brushNoMore.value = false
        brushDataLoading.value = true
        fetchBrushPlayletList(pageNo = 1, pageSize = 10)
    }

    /**
     * 加载更多刷视频列表
     */
    fun loadMoreBrushPlayletList() {
        // Ignored while a page is loading or after the end; otherwise brushPage is raised first,
        // e.g. 1 → 2.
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
        // Shares recommendPage, noRecommendMore and _recommendList with the all-tab featured load,
        // so both paths page through the same list.
        val isLoadMore = pageNo > 1
        // 如果是加载更多且没有更多数据，直接返回
        if (isLoadMore && noRecommendMore.value) {
            return
        }
        
        // The blocking loader is shown only for page 1.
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
            } else if (isLoadMore) {
                // A failed load-more lowers the shared counter, so loadRecommendMoreCb asks for
                // the same page again.
                recommendPage = (recommendPage - 1).coerceAtLeast(1)
            }
        }
    }

    /**
     * 获取热门推荐列表
     */
    fun fetchPlayletHotRecommendList(pageNo: Int = 1, pageSize: Int = 10) {
        // Keeps no page state: the caller chooses the page, no end flag is tracked, and page 1
        // uses the blocking loader.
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
        // Type and page are stored before the request; a type other than "hot" or "featured" is
        // stored but starts no request.
        playletMoreType = type
        playletMorePage = pageNo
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
        // Repeats the last type, which starts as "hot", from page 1 and shows the spinner.
        playletMoreNoMore.value = false
        playletMoreLoading.value = true
        getPlayletMoreList(playletMoreType, 1)
    }

    /**
     * 加载更多查看更多列表
     */
    fun loadMorePlayletMoreList() {
        // Asks for the stored page plus one; getPlayletMoreList stores that page first, and the
        // fetch lowers it on failure, e.g. 1 → 2, then back to 1.
        if (!playletMoreNoMore.value) {
            playletMoreLoading.value = true
            getPlayletMoreList(playletMoreType, playletMorePage + 1)
        }
    }

    /**
     * The hot source for the 'more' list; page 1 replaces it with the blocking loader, and later
     * pages are appended.
     */
    private fun fetchPlayletMoreHot(pageNo: Int, pageSize: Int) {
        val isLoadMore = pageNo > 1
        launchWithLoading(showLoading = !isLoadMore) {
            val response = playletRepository.getPlayletHotRecommendPage(pageNo, pageSize)
            playletMoreLoading.value = false
            if (parseResponse(response)) {
                playletMoreNoMore.value = response.result?.hasMore() == false
                // Stores the page again after success, so loadMorePlayletMoreList continues from
                // here.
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

    /**
     * The same flow as fetchPlayletMoreHot, but it reads the featured endpoint into the same
     * 'more' list.
     */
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

    /**
     * Load-more for the featured list outside the all tab; it does nothing while a page is loading
     * or after the end.
     */
    fun loadRecommendMoreCb() {
        if (noRecommendMore.value || recommendDataLoading.value) {
            return
        } else {
            recommendPage++
            recommendDataLoading.value = true
            fetchRecommendList(pageNo = recommendPage, pageSize = 10)
        }
    }

    /**
     * Resets the shared featured paging and reloads page 1 with the blocking loader.
     */
    fun refreshRecommendList() {
        recommendPage = 1
        noRecommendMore.value = false
        recommendDataLoading.value = true
        fetchRecommendList(pageNo = 1, pageSize = 10)
    }


    /**
     * pageSize defaults to 0 and is passed to the repository unchanged.
     */
    private fun fetchRandomPlayletList(pageNo: Int, pageSize: Int = 0) {
        val isLoadMore = pageNo > 1
        if (isLoadMore && episodeNoMore.value) {
            return
        }
        // The blocking loader shows only when page 1 loads into an empty list.
        val showFullLoading = !isLoadMore && _episodeRecommendList.value.isEmpty()
        launchWithLoading(showFullLoading) {
            val response = playletRepository.getRandomPlayletList(pageNo, pageSize)
            episodeDataLoading.value = false
            if (parseResponse(response)) {
                val page = response.result
                // The end flag is set only when a page exists and reports no more.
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

        // Resets paging and turns on the spinner, then page 1 replaces the random list.
        randomPlayletPage = 1
        episodeNoMore.value = false
        episodeDataLoading.value = true
        fetchRandomPlayletList(1)
    }

    /**
     * 加载下一页随机推荐剧集
     */
    fun loadMoreRandomPlayletList() {
        // Increments before the call, e.g. from 1 it asks for page 2; once episodeNoMore is set,
        // the fetch returns without a request.
        fetchRandomPlayletList(++randomPlayletPage)
    }

    /**
     * Episodes are fetched 100 per page, with the blocking loader only on page 1;
     * episodeListLoading is set before the launch and cleared when the reply arrives.
     */
    private fun fetchEpisodeListInternal(playletId: String, pageNo: Int = 1, pageSize: Int = 100) {
        val isLoadMore = pageNo > 1
        if (isLoadMore && episodeListNoMore.value) {
            return
        }
        episodeListLoading.value = true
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
            } else if (isLoadMore) {
                // A failed load-more lowers episodeListPage again, so loadMoreEpisodeList asks for
                // the same page.
                episodeListPage = (episodeListPage - 1).coerceAtLeast(1)
            }
        }
    }

    /**
     * 合集选集数据加载
     */
    fun fetchEpisodeList(playletId: String) {

        // The old episodes are cleared first, so a previous playlet's list is not shown while the
        // new one loads.
        currentPlayletId = playletId
        episodeListPage = 1
        episodeListNoMore.value = false
        _currentEpisodeList.value = emptyList()
        fetchEpisodeListInternal(playletId, pageNo = 1)
    }

    /**
     * 懒加载下一页选集
     */
    fun loadMoreEpisodeList() {
        // Does nothing before fetchEpisodeList has set a playlet, while a page is loading, or
        // after the end.
        if (currentPlayletId.isEmpty()) {
            return
        }
        if (episodeListNoMore.value || episodeListLoading.value) {
            return
        }
        fetchEpisodeListInternal(currentPlayletId, pageNo = ++episodeListPage)
    }

    /**
     * 调用解锁接口；成功后更新本地 unlocked
     */
    fun unlockEpisode(episode: EpisodeInfo, onComplete: (Boolean) -> Unit) {
        // Returns at once when an unlock is already running or the episode needs no payment; the
        // callback then gets true only when the episode needs no payment.
        if (_episodeUnlocking.value || !episode.needPayToUnlock()) {
            onComplete(!episode.needPayToUnlock())
            return
        }
        _episodeUnlocking.value = true
        launchWithLoading {
            try {
                // A blank playlet id on the episode falls back to the playlet whose episodes are
                // loaded.
                val playletId = episode.safePlayletId.ifBlank { currentPlayletId }
                val response = playletRepository.unlockEpisode(
                    playletId,
                    episode.safeId,
                    episode.safeSerialNo
                )
                val success = parseResponse(response)
                if (success) {
                    // On success only the matching episode is replaced by a copy marked as
                    // unlocked; the callback receives the result either way.
                    _currentEpisodeList.value = _currentEpisodeList.value.map { item ->
                        if (item.safeId == episode.safeId) item.copy(unlocked = true) else item
                    }
                }
                onComplete(success)
            } finally {
                // Cleared even if the request throws, so later unlocks are not blocked.
                _episodeUnlocking.value = false
            }
        }
    }

    /**
     * 确保列表已加载到 targetIndex（含），必要时继续拉下一页
     */
    fun ensureEpisodeLoaded(targetIndex: Int, onComplete: (Boolean) -> Unit) {
        // Calls back true once targetIndex is inside the loaded list and false when the list is
        // known to be complete, no playlet is set, or a request fails. Otherwise it loads the next
        // page and checks again. Example: with 100 episodes loaded and targetIndex 150, page 2
        // brings the count to 200 and the callback gets true; with targetIndex 250 and more pages
        // left, it calls itself again for page 3.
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
        // The page is raised here directly rather than through fetchEpisodeListInternal, so
        // episodeListLoading is not set, and each page uses the blocking loader.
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
                    // Still short of the target with more pages left, so it calls itself again,
                    // and that call launches the next page request.
                    ensureEpisodeLoaded(targetIndex, onComplete)
                }
            } else {
                // The failed page is taken back, so a later call requests it again.
                episodeListPage = (episodeListPage - 1).coerceAtLeast(1)
                onComplete(false)
            }
        }
    }

    /**
     * 短剧信息数据加载
     */
    fun fetchPlayletDetail(playletId: String) {
        // A rejected reply leaves the current playlet unchanged.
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

    /**
     * Navigates by id only; currentPlaylet keeps its previous value.
     */
    fun onPlayletClick(navController: NavHostController, playletId: String) {
        navController.navigate(Screen.ShortVideoDetail.createRoute(playletId))
    }

    fun onPlayletClick(navController: NavHostController, playlet: PlayletInfo) {
        // Setting currentPlaylet first lets the detail screen show the clicked item before any
        // detail fetch completes.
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

    /**
     * Toggles a like on the server, then applies the new state locally to the episode list, the
     * current episode and the first episode of matching swipe-feed items.
     */
    fun onEpisodeLikeClick(episode: EpisodeInfo) {
        launchWithLoading(showLoading = false) {
            val response = playletRepository.toggleEpisodeLike(
                playletId = episode.playletId ?: "",
                episodeId = episode.safeId
            )
            if (parseResponse(response)) {
                // The new state comes from the episode passed in, not from the stored copies, e.g.
                // liked with 5 likes becomes unliked with 4; a null count starts from 0, and shown
                // counts never go below 0.
                val newIsLiked = !episode.isSafeLiked
                val delta = if (episode.isSafeLiked) -1 else 1
                val newLikeCount = (episode.likeCount ?: 0) + delta

                val updateEpisode = { item: EpisodeInfo ->
                    if (item.safeId == episode.safeId) {
                        item.copy(likeCount = newLikeCount.coerceAtLeast(0), isLiked = newIsLiked)
                    } else {
                        item
                    }
                }

                _currentEpisodeList.value = _currentEpisodeList.value.map(updateEpisode)

                val current = _currentEpisode.value
                if (current?.safeId == episode.safeId) {
                    _currentEpisode.value = _currentEpisode.value?.copy(
                        likeCount = newLikeCount.coerceAtLeast(0),
                        isLiked = newIsLiked
                    )
                }

                // A swipe-feed item matches when its firstEpisode has the liked episode's id.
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

    /**
     * Toggles a collect on the server, then copies the new count and state into every listed flow,
     * into each category list in the map, and into the current playlet when the ids match.
     */
    fun onPlayletCollectClick(playlet: PlayletInfo) {
        launchWithLoading(showLoading = false) {
            val response = playletRepository.toggleCollect(playlet.safeId)
            if (parseResponse(response)) {
                // Computed from the playlet passed in, e.g. collected with 3 becomes uncollected
                // with 2; a null count starts from 0, and the stored count is never below 0.
                val newIsCollected = !playlet.isSafeCollected
                val delta = if (playlet.isSafeCollected) -1 else 1
                val newCollects = (playlet.collects ?: 0) + delta

                val updateItem = { item: PlayletInfo ->
                    if (item.safeId == playlet.safeId) {
                        item.copy(collects = newCollects.coerceAtLeast(0), collected = newIsCollected)
                    } else {
                        item
                    }
                }

                _recommendList.value = _recommendList.value.map(updateItem)
                _mangaDramaList.value = _mangaDramaList.value.map(updateItem)
                _episodeRecommendList.value = _episodeRecommendList.value.map(updateItem)
                _historyList.value = _historyList.value.map(updateItem)
                _collectList.value = _collectList.value.map(updateItem)
                _brushPlayletList.value = _brushPlayletList.value.map(updateItem)

                // mapValues builds a new map, so collectors of playletListMap also receive a new
                // value.
                val currentPlayletMap = _playletListMap.value.mapValues { entry ->
                    entry.value.map(updateItem)
                }
                _playletListMap.value = currentPlayletMap

                val current = _currentPlaylet.value
                if (current?.safeId == playlet.safeId) {
                    _currentPlaylet.value = _currentPlaylet.value?.copy(
                        collects = newCollects.coerceAtLeast(0),
                        collected = newIsCollected
                    )
                }

                ToastUtils.showToast(response.safeMessage)
            }
        }
    }

    fun deleteVideoList(isHistory: Boolean, selectedIndices: SnapshotStateList<String>, ) {
        // An empty selection starts no request.
        if (selectedIndices.isEmpty()) return

        // The ids are copied before the launch, so later changes to the selection do not alter the
        // request; the selection itself is cleared only after success.
        val ids = selectedIndices.toList()
        launchWithLoading(showLoading = true) {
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
        // Loads history pages filtered by historyCategoryId; page 1 replaces the list and later
        // pages are appended.
        val isLoadMore = pageNo > 1

        if (isLoadMore) {
            // A load-more after the end starts no request.
            if (historyNoMore.value) return
        } else {
            if (_historyList.value.isEmpty()) {
                historyInitialLoading.value = true
            }
        }

        launchWithLoading(showLoading = false) {
            val response = playletRepository.getWatchHistoryPage(
                categoryId = historyCategoryId,
                pageNo = pageNo,
                pageSize = pageSize
            )


            // Both flags are cleared before the reply is checked, so the spinner and placeholder
            // also stop on failure.
            historyDataLoading.value = false
            historyInitialLoading.value = false

            if (parseResponse(response)) {
                val pageInfo = response.result
                // Without page info, more data is still assumed
                historyNoMore.value = pageInfo != null && !pageInfo.hasMore()
                val newList = pageInfo?.records ?: emptyList()
                if (isLoadMore) {
                    _historyList.value = _historyList.value + newList
                } else {
                    _historyList.value = newList
                }
            } else if (isLoadMore) {
                // A failed load-more lowers historyPage, so the same page is requested next time.
                historyPage = (historyPage - 1).coerceAtLeast(1)
            }
        }
    }

    /**
     * Refresh history list (reset to first page)
     */
    fun refreshHistoryList(categoryId: String? = null) {
        // A null categoryId keeps the previous filter; any other value, "" included, replaces it.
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
        // Increments before the call, e.g. from 1 it asks for page 2.
        fetchHistoryList(++historyPage)
    }

    // ========== Collection ==========

    /**
     * Fetch collection data (private method)
     * @param pageNo Page number
     * @param pageSize Page size, default 10
     */
    private fun fetchCollectList(pageNo: Int = 1, pageSize: Int = 10) {
        // The collection counterpart of fetchHistoryList, filtered by collectCategoryId.
        val isLoadMore = pageNo > 1

        if (isLoadMore) {
            if (collectNoMore.value) return
        } else {
            // Only show initial loading if the list is completely empty when entering
            if (_collectList.value.isEmpty()) {
                collectInitialLoading.value = true
            }
        }

        launchWithLoading(showLoading = false) {
            val response = playletRepository.getCollectPage(
                categoryId = collectCategoryId,
                pageNo = pageNo,
                pageSize = pageSize
            )

            // Both flags are cleared before the reply is checked, so they also turn off on
            // failure.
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
            } else if (isLoadMore) {
                // A failed load-more lowers collectPage, so that page is requested again.
                collectPage = (collectPage - 1).coerceAtLeast(1)
            }
        }
    }

    fun refreshCollectList(categoryId: String?) {
        // A null categoryId keeps the previous filter.
        categoryId?.let { collectCategoryId = it }
        collectPage = 1
        collectNoMore.value = false
        collectDataLoading.value = true
        fetchCollectList(1,)
    }

    fun loadMoreCollectList() {
        // Raised before the call; fetchCollectList lowers it again if the request fails.
        collectPage++
        fetchCollectList(collectPage,)
    }

    /**
     * Likes are loaded 12 per page; page 1 replaces the list and later pages are appended.
     */
    private fun fetchLikeList(page: Int = 1, pageSize: Int = 12) {
        // 加载更多时，若已无更多数据则忽略
        if (page > 1 && likeNoMore.value) return
        launchWithLoading(showLoading = false) {
            val response = playletRepository.getLikePage(page, pageSize)
            likeDataLoading.value = false
            if (parseResponse(response)) {
                // A result that is not a PageListInfo counts as an empty page and leaves
                // likeNoMore false, because null == false is false.
                likeNoMore.value = (response.result as? PageListInfo)?.hasMore() ==
                        false
                val items = (response.result as? PageListInfo)?.records ?: emptyList()
                if (page > 1) {
                    _likeList.value = _likeList.value + items
                } else {
                    _likeList.value = items
                }
            } else if (page > 1) {
                // A failed load-more lowers likePage, so that page is requested again.
                likePage = (likePage - 1).coerceAtLeast(1)
            }
        }
    }

    fun refreshLikeList() {
        // Resets paging and turns on the spinner before page 1 replaces the like list.
        likePage = 1
        likeNoMore.value = false
        likeDataLoading.value = true
        fetchLikeList(1,)
    }

    fun loadMoreLikeList() {
        // Raised before the call; fetchLikeList lowers it again if the request fails.
        likePage++
        fetchLikeList(likePage,)
    }

    fun addWatchHistory(playletId: String, episodeId: String, episodeNo: Int) {
        launchWithLoading(showLoading = false) {
            // Fire and forget: the reply is not checked and no list is updated.
            playletRepository.addWatchHistory(playletId, episodeId, episodeNo)
        }
    }

    /**
     * Calls onSuccess at once; no request is made and playlet is not used.
     */
    fun claimVideoReward(playlet: PlayletInfo, onSuccess: () -> Unit) {
        // 直接执行回调
        onSuccess()
    }

    fun getReportTypeList() {
        // Turned on before the launch and off when the reply arrives; a rejected reply keeps the
        // previous types.
        reportTypeLoading.value = true
        launchWithLoading(showLoading = false) {
            val response = remoteRepository.getFeedTypeList(1)
            reportTypeLoading.value = false
            if (parseResponse(response)) {
                _reportTypeList.value = response.result ?: emptyList()
            }
        }
    }

    fun submitReport(
        type: String,
        description: String,
        imgUrl: String?,
        contact: String?,
        onResult: (Boolean) -> Unit
    ) {
        launchWithLoading(showLoading = true) {
            // Shows the blocking loader. The caller receives false for any response that
            // parseResponse rejects.
            // The fourth argument is fixed at 1 for every report.
            val feedbackParam = FeedbackParam(contact, description, imgUrl, 1, type)
            val baseResponse = remoteRepository.feedback(feedbackParam)
            if (parseResponse(baseResponse)) {
                val message = ContextUtils.getAppContext().getString(R.string.toast_report_submit_success)
                ToastUtils.showToast(message)
                onResult(true)
            } else {
                onResult(false)
            }
        }
    }

    fun fetchBulletChatList(episodeId: String) {
        // The spinner is turned off when the reply arrives; an accepted reply replaces the whole
        // list, and a null result empties it.
        bulletChatLoading.value = true
        launchWithLoading(showLoading = false) {
            val response = playletRepository.getBulletChatList(episodeId)
            bulletChatLoading.value = false
            if (parseResponse(response)) {
                _bulletChatList.value = response.result ?: emptyList()
            }
        }
    }

    fun sendBulletChat(playletId: String, episodeId: String, content: String, progress: Int, onSuccess: () -> Unit = {}) {
        val ctx = ContextUtils.getAppContext()
        // Blank content only shows a toast and sends nothing.
        if (content.isBlank()) {
            ToastUtils.showToast(ctx.getString(R.string.error_danmaku_empty))
            return
        }
        launchWithLoading(showLoading = false) {
            val response = playletRepository.sendBulletChat(playletId, episodeId, content, progress)
            if (parseResponse(response)) {
                ToastUtils.showToast(ctx.getString(R.string.toast_danmaku_send_success))
                // Reloads the whole list after sending, so the new message appears along with any
                // others.
                fetchBulletChatList(episodeId)
                onSuccess()
            }
        }
    }

    fun clearBulletChatList() {
        // Empties the shown bullet-chat messages without making a request.
        _bulletChatList.value = emptyList()
    }
    fun doShare(
        activity: Activity,
        platform: SharePlatform,
        playlet: PlayletInfo,
        onSuccess: () -> Unit = {},
    ) {
        // Fetches the share base from the server, appends the user's invite code, and hands the
        // playlet's title and description to ShareManager; a share the platform reports as
        // successful is then recorded on the server.
        launchWithLoading {
            val response = remoteRepository.getShareConfig()
            // Reads the string field "configValue" from the JSON result; when it is empty or
            // missing, nothing is shared.
            val url =
                response.result?.asJsonObject?.get("configValue")?.asJsonPrimitive?.asString
            if (!url.isNullOrEmpty()) {
                val shareUrl = "$url${GlobalData.userInfo?.inviteCode}"
                val shareContent = ShareContent(
                    playlet.safeTitle,
                    playlet.safeDescription,
                    shareUrl
                )
                ShareManager.share(activity, platform, shareContent) { success ->
                    if (success) {
                        // The success report runs in its own launch, because the ShareManager
                        // callback is not a coroutine.
                        launchWithLoading(showLoading = false) {
                            doShareSuccess(onSuccess)
                        }
                    } else {
                        ToastUtils.showToastError(ContextUtils.getAppContext().getString(R.string.error_share_failed))
                    }
                }
            }
        }
    }


    // region 预约

    /**
     * 执行预约操作
     */
    fun doReservation(onSuccess: () -> Unit) {
        // On success it shows a toast, stores today's date and calls onSuccess; a rejected reply
        // does none of these.
        launchWithLoading {
            val result = remoteRepository.doReservation()
            val response = parseResponse(result)
            if (response) {
                // 预约成功
                ToastUtils.showToast(ContextUtils.getAppContext().getString(R.string.toast_reservation_success))
                saveReservationDate()
                onSuccess()
            }
        }
    }

    /**
     * 保存预约日期到缓存
     */
    fun saveReservationDate() {
        // Stored under "reservationDate" in the date format produced by
        // DateTimeUtils.timestampToDate.
        val currentDate = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
        MMKVUtils.putString("reservationDate", currentDate)
    }

    /**
     * 获取缓存的预约日期
     */
    fun getReservationDate(): String {
        // Returns "" when no reservation has been saved.
        return MMKVUtils.getString("reservationDate", "")
    }

    // endregion

    // region 观看时间记录

    /**
     * 增加观看时间
     * @param seconds 增加的秒数
     */
    fun addWatchTime(seconds: Long) {
        // Only changes the in-memory counter; nothing is cached or sent until
        // reportAndResetWatchTime runs.
        _accumulatedWatchTime.value += seconds
    }

    /**
     * 重置累计观看时间（上报后调用）
     */
    fun resetWatchTime() {
        _accumulatedWatchTime.value = 0L
    }

    /**
     * 解析存储的观看时间和日期
     * 格式："日期|秒数"
     * @return Pair(日期字符串, 观看秒数)，解析失败返回 null
     */
    private fun parsePendingWatchTime(): Pair<String, Long>? {
        // An empty or missing entry gives null, and so does one that does not split into exactly
        // two parts or whose second part is not a number, e.g. "<day>|90" gives (<day>, 90), while
        // "<day>|x" gives null.
        val stored = MMKVUtils.getString("pendingWatchTime", "")
        if (stored.isEmpty()) {
            return null
        }
        val parts = stored.split("|")
        if (parts.size != 2) {
            return null
        }
        val storedDate = parts[0]
        val storedSeconds = parts[1].toLongOrNull() ?: return null
        return Pair(storedDate, storedSeconds)
    }

    /**
     * 保存待上报的观看时间到缓存（累加方式）
     * 如果缓存的日期不是今天，会清理旧数据
     * 格式："日期|秒数"
     * @param seconds 本次增加的秒数
     */
    fun savePendingWatchTime(seconds: Long) {
        // Zero or negative seconds leave the cache unchanged.
        if (seconds <= 0) {
            return
        }

        val today = DateTimeUtils.timestampToDate(
            DateTimeUtils.currentTimestampMillis()
        )

        val existing = parsePendingWatchTime()
        // Same-day seconds accumulate, e.g. a stored today|60 plus 30 becomes today|90; an entry
        // from another day is replaced, so that call stores today|30.
        val newSeconds = if (existing != null && existing.first == today) {
            // 同一天，累加
            existing.second + seconds
        } else {
            // 不同天或无数据，清理旧数据，重新开始
            if (existing != null) {
                Timber.d("缓存的观看时间不是今天的(${existing.first})，清理旧数据")
            }
            seconds
        }

        val value = "$today|$newSeconds"
        MMKVUtils.putString("pendingWatchTime", value)
        Timber.d("保存待上报观看时间: ${seconds}秒, 累计: ${newSeconds}秒, 日期: $today")
    }

    /**
     * 清除待上报的观看时间缓存
     */
    private fun clearPendingWatchTime() {
        // Writes an empty string, which parsePendingWatchTime treats as no entry.
        MMKVUtils.putString("pendingWatchTime", "")
    }

    /**
     * 上报待上报的观看时间
     * 只有日期是今天的才会上报，不是今天的会被清理
     */
    private fun reportPendingWatchTime() {
        // Sends a same-day cached entry once when the ViewModel is created; entries from other
        // days are deleted without being sent.
        val pending = parsePendingWatchTime() ?: return
        val (storedDate, pendingSeconds) = pending

        // 检查日期是否是今天
        val today = DateTimeUtils.timestampToDate(
            DateTimeUtils.currentTimestampMillis()
        )

        if (storedDate != today) {
            Timber.d("待上报观看时间不是今天的($storedDate)，忽略并清理")
            clearPendingWatchTime()
            return
        }

        Timber.d("发现待上报观看时间: ${pendingSeconds}秒，日期: $storedDate，正在上报...")

        // The cache is cleared only when the server accepts the report, so a failure keeps it for
        // the next creation.
        launchWithLoading(showLoading = false) {
            val result = remoteRepository.recordReadTime(seconds = pendingSeconds, type = "1")
            val response = parseResponse(result)
            if (response) {
                Timber.d("待上报观看时间上报成功: ${pendingSeconds}秒")
                clearPendingWatchTime()
            }
        }
    }

    /**
     * 记录短剧观看时间（type=1）
     * 上报前先保存到缓存，上报成功后会清理缓存
     * @param seconds 观看时间（秒）
     */
    fun recordWatchTime(seconds: Long) {
        // Zero or negative seconds are neither cached nor sent.
        if (seconds <= 0) {
            return
        }

        // 先保存到缓存（以防上报失败）
        savePendingWatchTime(seconds)

        // On success only these seconds are taken off the pending entry; seconds left by earlier
        // calls the same day stay cached.
        launchWithLoading(showLoading = false) {
            val result = remoteRepository.recordReadTime(seconds = seconds, type = "1")
            val response = parseResponse(result)
            if (response) {
                Timber.d("短剧观看时间上报成功: ${seconds}秒")
                val remaining = parsePendingWatchTime()
                // e.g. with today|90 cached (60 from earlier plus these 30), a successful report
                // of 30 leaves today|60; if the cached amount is not above the reported one, the
                // entry is cleared.
                if (remaining != null && remaining.second > seconds) {
                    MMKVUtils.putString("pendingWatchTime", "${remaining.first}|${remaining.second - seconds}")
                } else {
                    clearPendingWatchTime()
                }
            }
        }
    }

    /**
     * 上报累计的观看时间并重置计数器
     * 注意：recordWatchTime 会先保存到缓存，所以如果上报失败，数据不会丢失
     */
    fun reportAndResetWatchTime() {
        // Sends the in-memory total, if any, and resets the counter at once without waiting for
        // the reply.
        val watchTime = _accumulatedWatchTime.value
        if (watchTime > 0) {
            // recordWatchTime caches the seconds before sending, so the reset below does not lose
            // them if the report fails.
            recordWatchTime(watchTime)
            resetWatchTime()
        }
    }

    // endregion

    /**
     * 打开外部链接
     */
    fun openUrl(context: Context, url: String) {
        // Hands the URL to any app that handles ACTION_VIEW; exceptions from startActivity
        // propagate to the caller.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * 处理 Banner 点击事件
     * @param navController 导航控制器
     * @param context 上下文
     * @param banner Banner 配置
     */
    fun onBannerClick(navController: NavHostController, context: Context, banner: BannerConfig) {
        // A null jumpUrl becomes "", and every branch that acts skips an empty URL.
        val jumpUrl = banner.jumpUrl ?: ""
        // "5" opens a playlet by id, "3" navigates inside the app, "2" opens an external link, and
        // "1", "4" or any other value does nothing.
        if (banner.jumpType == "5") {
            // 跳转类型：短剧
            if (jumpUrl.isNotEmpty()) {
                onPlayletClick(navController, jumpUrl)
            }
        } else if (banner.jumpType == "1") {
            // 跳转类型：不跳转

        } else if (banner.jumpType == "4") {
            // 跳转类型 4：无操作

        } else if (banner.jumpType == "3") {
            // 跳转类型：内部跳转
            if (jumpUrl.isNotEmpty()) {
                val uri = Uri.parse(jumpUrl)
                try {
                    // A URL without a scheme is used as a navigation route; one with a scheme is
                    // sent as a deep-link request.
                    if (uri.scheme.isNullOrEmpty()) {
                        // 无 scheme，作为内部路由
                        navController.navigate(jumpUrl)
                    } else {
                        // 有 scheme，作为 deepLink
                        navController.navigate(NavDeepLinkRequest.Builder.fromUri(uri).build())
                    }
                } catch (e: IllegalArgumentException) {
                    // Neither a route nor a deep link that matches no destination crashes the app;
                    // the error is logged instead.
                    Timber.e(e, "onBannerClick no destination for $jumpUrl")
                }
            }
        } else if (banner.jumpType == "2") {
            // 跳转类型：外部链接
            if (jumpUrl.isNotEmpty()) {
                openUrl(context, jumpUrl)
            }
        }
    }

    // region Banner 列表

    /**
     * 获取 banner 列表V2
     */
    fun getBannerList() {
        // Reloads only the banners, with the blocking loader shown.
        launchWithLoading {
            fetchDramaBannerList()
        }
    }

    // endregion

    /** 刷新短剧「全部」Tab 下 Banner、热门推荐与精品第 1 页。 */
    private fun refreshDramaAllTab(viewModelScope: CoroutineScope): Job {
        viewModelScope.launch { fetchDramaBannerList() }
        viewModelScope.launch { fetchDramaHotRecommendList() }
        return viewModelScope.launch { fetchDramaFeaturedRecommendList(pageNo = 1) }
    }

    private suspend fun deleteSelectedVideos(
        isHistory: Boolean,
        playletIds: List<String>,
        selectedIndices: SnapshotStateList<String>,
    ) {
        // History and collection deletes call different endpoints but share the local update
        // below.
        val baseResponse = if (isHistory) {
            playletRepository.deleteWatchHistory(playletIds)
        } else {
            playletRepository.deleteCollect(playletIds)
        }
        if (parseResponse(baseResponse)) {
            if (isHistory) {
                _historyList.value = _historyList.value.filter { it.safeId !in playletIds }
            } else {
                _collectList.value = _collectList.value.filter { it.safeId !in playletIds }
                // 同步更新刷剧列表中的收藏数与收藏状态
                _brushPlayletList.value = _brushPlayletList.value.map { item ->
                    if (item.safeId in playletIds) {
                        // Deleted collections are marked as uncollected in the swipe feed with
                        // their count lowered by one, e.g. 3 becomes 2; a null count becomes 0.
                        item.copy(collects = item.collects?.minus(1) ?: 0, collected = false)
                    } else item
                }
            }
            // The selection is cleared only when the delete succeeds, so after a failure it is
            // still there for a retry.
            selectedIndices.clear()
        }
    }

    /**
     * Records a completed share on the server; the toast and onSuccess happen only when the reply
     * is accepted.
     */
    private suspend fun doShareSuccess(onSuccess: () -> Unit): Unit {
        val baseResponse = remoteRepository.doShare()
        if (parseResponse(baseResponse)) {
            val message = ContextUtils.getAppContext().getString(R.string.toast_share_success)
            ToastUtils.showToast(message)
            onSuccess()
        }
    }
}
