/*
 * Keeps the home screen's state as StateFlows and Compose state: banners, category tabs, several
 * paged novel lists, the bookshelf and a shared list for the "more" page. Each public getX method
 * starts a coroutine through an inherited helper and calls a matching suspend fetchX. That fetch
 * asks RemoteRepository for one page and, when parseResponse accepts the response, replaces the
 * list on page 1 or appends on later pages. Pull-to-refresh goes through startRefresh, which is
 * guarded by isRefreshing; each load-more method checks its no-more, loading-more and refreshing
 * flags before it asks for the next page. getNovelMoreList stores type and categoryId, and the
 * hot, featured and new fetches read type to decide whether to copy their page into fullList, so
 * that call has to come first.
 */
package com.lc.lc_484.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.model.response.BookShelfInfo
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.utils.ContextUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt supplies the Application and both repositories; the same RemoteRepository is handed to
 * BaseViewModel and is also used directly for every request below.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val application: Application,
    private val repository: RemoteRepository,
    val appStateRepository: AppStateRepository,
) : BaseViewModel(repository) {

    // ==================== 全局用户信息 ====================
    val userInfo = appStateRepository.userInfo

    // ==================== Banner ====================
    private val _bannerList = MutableStateFlow<List<BannerConfig>>(emptyList())
    /**
     * Only fetchBannerList writes this list, and it replaces the whole list each time.
     */
    val bannerList = _bannerList.asStateFlow()

    // ==================== 顶部 Tab 状态 ====================
    private val _selectedTopTab = MutableStateFlow(HomeTopTab.Novel)
    /**
     * Starts on HomeTopTab.Novel and changes only through updateTopTab.
     */
    val selectedTopTab: StateFlow<HomeTopTab> = _selectedTopTab

    // ==================== 小说页 TabBar（分类 Tab 索引） ====================
    private var _selectedTabIndex = MutableStateFlow(0)
    /**
     * Index into novelCategoryList, where positions 0 and 1 are the two local "all" and "hot"
     * entries built in fetchNovelCategoryList.
     */
    val selectedTabIndex: StateFlow<Int> = _selectedTabIndex

    // ==================== 小说页分类 Tab 列表 ====================
    private val _novelCategoryList = MutableStateFlow<List<CategoryInfo>>(emptyList())
    /**
     * Once loaded, the first two entries are local placeholders and the rest come from the server;
     * updateLocaleStrings depends on this layout.
     */
    val novelCategoryList: StateFlow<List<CategoryInfo>> = _novelCategoryList

    // ==================== 小说页推荐卡片 ====================
    // ---- 全部 Tab：热门推荐（无限滚动分页） ----
    private val _novelFullHotList = MutableStateFlow<List<NovelInfo>>(emptyList())
    /**
     * Grows by one page per successful load-more and is replaced when page 1 is fetched.
     */
    val novelFullHotList: StateFlow<List<NovelInfo>> = _novelFullHotList
    /**
     * Becomes true when a hot page reports no further pages, and loadMoreHotNovels then stops.
     */
    private val _hotNoMore = MutableStateFlow(false)
    val hotNoMore = _hotNoMore.asStateFlow()
    /**
     * Stops a second hot load-more from starting while one is still running.
     */
    private val _hotLoadingMore = MutableStateFlow(false)
    val hotLoadingMore = _hotLoadingMore.asStateFlow()
    /**
     * Last hot page that parsed successfully; the next load-more asks for hotPageNo + 1, so a page
     * that failed is requested again on the next attempt.
     */
    private var hotPageNo = 1

    // ---- 全部 Tab：编辑推荐（无限滚动分页） ----
    private val _novelFeaturedList = MutableStateFlow<List<NovelInfo>>(emptyList())
    val novelFeaturedList: StateFlow<List<NovelInfo>> = _novelFeaturedList
    /**
     * Becomes true when a featured page reports no further pages, and loadMoreFeaturedNovels then
     * stops.
     */
    private val _featuredNoMore = MutableStateFlow(false)
    val featuredNoMore = _featuredNoMore.asStateFlow()
    private val _featuredLoadingMore = MutableStateFlow(false)
    val featuredLoadingMore = _featuredLoadingMore.asStateFlow()
    /**
     * This counter moves before the request in loadMoreFeaturedNovels and is stepped back, never
     * below 1, when the call throws or the response is rejected.
     */
    private var featuredPageNo = 1

    // ---- 全部 Tab：新上好文 ----
    private val _novelNewList = MutableStateFlow<List<NovelInfo>>(emptyList())
    /**
     * Has no page counter or no-more flag of its own; each page either replaces or extends this
     * list.
     */
    val novelNewList: StateFlow<List<NovelInfo>> = _novelNewList

    private val _novelHotList = MutableStateFlow<List<NovelInfo>>(emptyList())
    val novelHotList: StateFlow<List<NovelInfo>> = _novelHotList

    // ==================== 书架数据 ====================
    private val _bookshelfInfo = MutableStateFlow<List<BookShelfInfo>>(emptyList())
    /**
     * Holds only the most recently fetched bookshelf page, because each fetch replaces the list.
     */
    val bookshelfInfo: StateFlow<List<BookShelfInfo>> = _bookshelfInfo
    /**
     * Set once page 1 parses successfully; nothing in this class sets it back to false, so after
     * that only getBookshelfList fetches again.
     */
    private var bookshelfLoaded = false
    /**
     * Prevents a duplicate first load while one is in flight; it is cleared in a finally block, so
     * a thrown error does not leave it set.
     */
    private var bookshelfLoading = false

    // ==================== 分类 Tab 小说列表（无限滚动分页） ====================
    // Key: categoryId, Value: 对应分类下的小说列表
    private val _novelCategoryMap = MutableStateFlow<Map<String, List<NovelInfo>>>(emptyMap())
    /**
     * Each update builds a new map with `map + pair`, so the StateFlow emits a fresh value and the
     * other categories stay untouched.
     */
    val novelCategoryMap: StateFlow<Map<String, List<NovelInfo>>> = _novelCategoryMap
    private val _categoryNoMoreMap = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val categoryNoMoreMap = _categoryNoMoreMap.asStateFlow()
    private val _categoryLoadingMoreMap = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val categoryLoadingMoreMap = _categoryLoadingMoreMap.asStateFlow()
    /**
     * Last page loaded per category; loadMoreCategoryTab treats a missing entry as page 1.
     */
    private val categoryPageMap = mutableMapOf<String, Int>()
    /**
     * Holds a category only after its first page has parsed successfully, so a failed first load
     * is tried again.
     */
    private val loadedCategoryIds = mutableSetOf<String>()
    /**
     * Categories whose first page is being fetched through ensureCategoryTabLoaded; the entry is
     * added before the coroutine starts.
     */
    private val loadingCategoryIds = mutableSetOf<String>()

    // ==================== 分类小说列表 ====================
    /** 大神推荐列表，type=2 专用 */
    private val _novelListWithCreator = MutableStateFlow<List<NovelInfo>>(emptyList())
    val novelListWithCreator: StateFlow<List<NovelInfo>> = _novelListWithCreator

    /** 更多页列表，type=3/4/5/6 */
    private val _fullList = MutableStateFlow<List<NovelInfo>>(emptyList())
    /**
     * fetchNovelRandomList always writes here; the hot, featured and new fetches write here only
     * when `type` is "5", "4" or "6".
     */
    val fullList: StateFlow<List<NovelInfo>> = _fullList

    // ==================== 通用加载状态 ====================
    /** 列表数据加载中 */
    val dataLoading = mutableStateOf(false)

    /** 没有更多数据 */
    val noMore = mutableStateOf(false)

    /** 下拉刷新中 */
    private val _isRefreshing = MutableStateFlow(false)
    /**
     * Set and cleared only by startRefresh; every load-more method returns early while it is true.
     */
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /** 数据是否已初始化，避免重复请求 */
    var isInitialized by mutableStateOf(false)
    /**
     * Stays empty until updateLocaleStrings runs; until then fetchNovelCategoryList reads the
     * strings from the application context.
     */
    private var strCategoryAll: String = ""
    private var strCategoryHot: String = ""

    /**
     * 更新动态字符串（分类 Tab 的"全部"和"热门"）
     */
    fun updateLocaleStrings(context: Context) {
        // The strings are cached so that a category list loaded later uses the same localized
        // names.
        strCategoryAll = context.getString(R.string.category_all)
        strCategoryHot = context.getString(R.string.category_hot)

        // 更新当前 novelCategoryList 中的动态名称
        val currentList = _novelCategoryList.value
        // Only patches a list that already holds the two placeholders; an empty list is left as it
        // is, and the next fetch picks up the cached strings. For example, [all, hot, Fantasy]
        // becomes [newAll, newHot, Fantasy].
        if (currentList.size >= 2) {
            val updatedList = currentList.toMutableList()
            updatedList[0] = updatedList[0].copy(categoryName = strCategoryAll)
            updatedList[1] = updatedList[1].copy(categoryName = strCategoryHot)
            // A new list with renamed items is not equal to the old one, so the StateFlow emits
            // it.
            _novelCategoryList.value = updatedList
        }
    }

    /**
     * 首次调用时加载首页数据，之后不再重复请求
     */
    fun onInit() {
        Timber.d("onInit isInitialized = $isInitialized")
        // Once set, later onInit calls make no requests, however the first ones turned out.
        if (isInitialized) {
            return
        }
        // Six independent requests: banners, hot, new, featured, categories and user info;
        // isInitialized is set right after they are started.
        getBannerList_2()
        getHotNovels()
        getNewNovels()
        getFeaturedNovels()
        getNovelCategoryList()
        getUserInfo()
        isInitialized = true

    }

    /** 获取用户信息并同步到全局状态 */
    fun getUserInfo(onSuccess: (UserInfo) -> Unit = {}) {
        Timber.d("getUserInfo")
        launchWithLoading {
            val response = repository.getUserInfo()
            // The global user state is updated whenever parseResponse accepts the response, even
            // if the result is null; onSuccess runs only for a non-null result.
            if (parseResponse(response)) {
                appStateRepository.updateUserInfo(response.result)
                response.result?.let(onSuccess)
            }
        }
    }

    // ==================== 更多页分页参数 ====================
    var morePageNo = 1
    /**
     * Kept so that refreshMoreListCb and loadMoreMoreListCb can repeat the last request; the fetch
     * methods also read `type` to decide whether to write fullList.
     */
    var type: String = ""
    var categoryId: String = ""

    // ======================== Banner ========================
    internal suspend fun fetchBannerList() {
        val response = repository.getBannerList("2", "1")
        if (parseResponse(response)) {
            // A null result clears the banners; a rejected response leaves the previous banners in
            // place.
            _bannerList.value = response.result ?: emptyList()
        }
    }

    fun getBannerList_2() {
        launchWithLoading {
            fetchBannerList()
        }
    }

    /**
     * Reloads the first pages of hot (10), new (20) and featured (10) in parallel. coroutineScope
     * waits for all three, so isRefreshing stays true until the last one ends, and a failure in
     * one cancels the others and reaches startRefresh's catch.
     */
    fun refreshFullTab() {
        startRefresh {
            coroutineScope {
                launch { fetchHotNovels(1, 10) }
                launch { fetchNewNovels(1, 20) }
                launch { fetchFeaturedNovels(1, 10) }
            }
        }
    }

    // ==================== 热门推荐刷新 ====================

    /**
     * 热门推荐 Tab 刷新：从第一页重新拉取。
     */
    fun refreshHotTab() {
        // Sends the same three first-page requests as refreshFullTab, so refreshing this tab also
        // replaces the new and featured lists.
        startRefresh {
            coroutineScope {
                launch { fetchHotNovels(1, 10) }
                launch { fetchNewNovels(1, 20) }
                launch { fetchFeaturedNovels(1, 10) }
            }
        }
    }

    /**
     * 热门推荐滚动到底部时加载更多。
     */
    fun loadMoreHotNovels(pageSize: Int = 10) {
        if (_hotNoMore.value || _hotLoadingMore.value || _isRefreshing.value) return
        // An empty list means page 1 has not arrived yet, so no page 2 request is sent before it.
        if (_novelFullHotList.value.isEmpty()) return
        viewModelScope.launch {
            _hotLoadingMore.value = true
            try {
                // hotPageNo advances only inside fetchHotNovels on success. For example, with
                // hotPageNo 2 this requests page 3; if that response is rejected, hotPageNo stays
                // 2 and the next attempt asks for page 3 again.
                fetchHotNovels(hotPageNo + 1, pageSize)
            } catch (e: Exception) {
                handleError(e)
            } finally {
                // Cleared in finally so that an exception does not leave load-more blocked for
                // good.
                _hotLoadingMore.value = false
            }
        }
    }

    // ==================== 分类 Tab 刷新 / 加载更多 ====================

    /**
     * 分类 Tab 刷新：始终从第一页重新拉取并整体替换本地列表（不请求其它分类）。
     */
    fun refreshCategoryTab(categoryId: String) {
        // Empty ids are ignored here and in the other category methods.
        if (categoryId.isEmpty()) return
        startRefresh {
            // Page 1 replaces only this category's list and resets its page and no-more state;
            // loadingCategoryIds is not checked here.
            fetchNovelListByCategory(categoryId, 1)
        }
    }

    /**
     * 加载分类第一页，已加载或正在加载的分类跳过。
     */
    fun ensureCategoryTabLoaded(categoryId: String) {
        if (categoryId.isEmpty()) return
        // Checking both sets means a tab the user returns to is not fetched again, and two quick
        // calls do not both send a request.
        if (categoryId in loadedCategoryIds || categoryId in loadingCategoryIds) return
        loadingCategoryIds.add(categoryId)
        viewModelScope.launch {
            try {
                fetchNovelListByCategory(categoryId, 1)
            } catch (e: Exception) {
                handleError(e)
            } finally {
                // Removed whether the fetch succeeds or fails; after a failure the id is not in
                // loadedCategoryIds either, so the next call tries again.
                loadingCategoryIds.remove(categoryId)
            }
        }
    }

    /**
     * 分类列表滚动到底部时加载更多（仅请求当前分类的下一页）。
     */
    fun loadMoreCategoryTab(categoryId: String, pageSize: Int = 10) {
        if (categoryId.isEmpty()) return
        if (_categoryNoMoreMap.value[categoryId] == true) return
        if (_categoryLoadingMoreMap.value[categoryId] == true) return
        if (_isRefreshing.value) return
        // An empty list means the first page has not loaded, so load-more waits for it.
        val list = _novelCategoryMap.value[categoryId].orEmpty()
        if (list.isEmpty()) return

        viewModelScope.launch {
            // The per-category flag is written through a copied map so that observers of other
            // categories are unaffected.
            _categoryLoadingMoreMap.update { it + (categoryId to true) }
            try {
                // For example, a stored page of 3 gives page 4, and a missing entry gives page 2.
                val nextPage = (categoryPageMap[categoryId] ?: 1) + 1
                fetchNovelListByCategory(categoryId, nextPage, pageSize)
            } catch (e: Exception) {
                handleError(e)
            } finally {
                _categoryLoadingMoreMap.update { it + (categoryId to false) }
            }
        }
    }

    /** 执行下拉刷新，刷新中时忽略新的请求 */
    private fun startRefresh(block: suspend () -> Unit) {
        // A refresh requested while another is running is dropped, not queued.
        if (_isRefreshing.value) return
        viewModelScope.launch {
            _isRefreshing.value = true
            try {
                // coroutineScope keeps the flag set until every child launched in block has
                // finished or failed.
                coroutineScope { block() }
            } catch (e: Exception) {
                handleError(e)
            } finally {
                // Cleared in finally, so a failed refresh still unblocks later refreshes and
                // load-more calls.
                _isRefreshing.value = false
            }
        }
    }

    fun updateTopTab(tab: HomeTopTab) {
        _selectedTopTab.value = tab
    }

    fun updateTabIndex(selectedIndex: Int) {
        _selectedTabIndex.value = selectedIndex
    }

    // ======================== 更多列表相关 ========================
    fun refreshMoreListCb() {
        // Resets to page 1 and repeats the request for the stored type and categoryId.
        dataLoading.value = true
        morePageNo = 1
        getNovelMoreList(type, categoryId)
    }

    fun loadMoreMoreListCb() {
        // The page number moves forward before the request is sent and does not depend on the
        // response.
        morePageNo++
        getNovelMoreList(type, categoryId, morePageNo)
    }

    /**
     * The default pageSize of 20 applies to every branch, so type "2" asks for 20 per page instead
     * of getCreatorList's own default of 30. A type outside "1"–"6" stores its values but sends no
     * request.
     */
    fun getNovelMoreList(type: String, categoryId: String, pageNo: Int = 1, pageSize: Int = 20) {
        // Stored before the request so that each fetch sees the current type when its response
        // arrives and knows whether to copy the page into fullList.
        this.type = type
        this.categoryId = categoryId
        when (type) {
            "1" -> {
                // Type "1" fills novelCategoryMap for this category, not fullList.
                getNovelListByCategory(categoryId, pageNo, pageSize)
            }

            "2" -> {
                getCreatorList(pageNo, pageSize)
            }

            "3" -> {
                // 随机列表
                getNovelRandomList(pageNo, pageSize)
            }

            "4" -> {
                // With pageNo 1, getFeaturedNovels also resets featuredPageNo, so the home
                // featured list's load-more starts again from page 2.
                getFeaturedNovels(pageNo, pageSize)
            }

            "5" -> {
                // 热门推荐
                getHotNovels(pageNo, pageSize)
            }

            "6" -> {
                // 新书推荐
                getNewNovels(pageNo, pageSize)
            }
        }

    }

    //====================== 小说分类 ========================
    /** 获取小说分类列表 */
    fun getNovelCategoryList(pageNo: Int = 1, pageSize: Int = 10) {
        launchWithLoading {
            fetchNovelCategoryList(pageNo, pageSize)
        }
    }

    internal suspend fun fetchNovelCategoryList(pageNo: Int = 1, pageSize: Int = 10) {
        val response = repository.getNovelCategoryList(pageNo, pageSize)
        if (parseResponse(response)) {
            val pageList = response.result
            val categories = pageList?.records ?: emptyList()
            val appContext = ContextUtils.appContext
            // If updateLocaleStrings has not run yet, the resources are read through
            // ContextUtils.appContext instead.
            val resolvedAll = strCategoryAll.ifEmpty { appContext.getString(R.string.category_all) }
            val resolvedHot = strCategoryHot.ifEmpty { appContext.getString(R.string.category_hot) }

            val mutableList = mutableListOf<CategoryInfo>()
            // The two placeholders have only a name set and come before the server categories. For
            // example, 3 categories from the server give a list of 5.
            mutableList.add(CategoryInfo(categoryName = resolvedAll))
            mutableList.add(CategoryInfo(categoryName = resolvedHot))

            mutableList.addAll(categories)
            _novelCategoryList.value = mutableList
        }
    }

    // ======================== 根据分类获取小说列表（分页加载） ========================
    /**
     * 根据分类获取小说列表，更新内部 Map 保存分页状态。
     * @param categoryId 分类 ID
     * @param pageNo 页码，默认 1
     * @param pageSize 每页数量，默认 10
     */
    fun getNovelListByCategory(categoryId: String, pageNo: Int = 1, pageSize: Int = 10) {
        launchWithLoading {
            fetchNovelListByCategory(categoryId, pageNo, pageSize)
        }
    }

    private suspend fun fetchNovelListByCategory(categoryId: String, pageNo: Int = 1, pageSize: Int = 10) {
        // Any page above 1 is appended to the stored list; page 1 replaces it.
        val append = pageNo > 1
        val response = repository.getNovelListByCategory(categoryId, pageNo, pageSize)
        // Cleared as soon as the response arrives, before parsing, so the loading indicator goes
        // off even when the response is rejected.
        dataLoading.value = false
        if (parseResponse(response)) {
            val pageList = response.result
            val novels = pageList?.records ?: emptyList()
            // A null result counts as "not at the end", so load-more stays enabled; noMore is a
            // single value shared by every list, and the last response to arrive sets it.
            val reachedEnd = pageList != null && !pageList.hasMore()
            noMore.value = reachedEnd
            // The page is recorded only after a successful parse, so the next load-more follows
            // the last page that actually loaded.
            categoryPageMap[categoryId] = pageNo
            if (pageNo == 1) loadedCategoryIds.add(categoryId)
            _categoryNoMoreMap.update { it + (categoryId to reachedEnd) }
            _novelCategoryMap.update { map ->
                val merged = if (append) (map[categoryId].orEmpty() + novels) else novels
                map + (categoryId to merged)
            }
        }
    }

    // ======================== 热门推荐 ========================
    /**
     * 获取热门推荐，直接调用分页接口。
     * @param pageNo 页码，默认 1（第一页）
     * @param pageSize 每页数量，默认 10
     */
    fun getHotNovels(pageNo: Int = 1, pageSize: Int = 10) {
        launchWithLoading {
            fetchHotNovels(pageNo, pageSize)
        }
    }

    internal suspend fun fetchHotNovels(pageNo: Int = 1, pageSize: Int = 10) {
        val append = pageNo > 1
        val response = repository.getNovelHotRecommendPage(pageNo, pageSize)
        dataLoading.value = false
        if (parseResponse(response)) {
            val pageList = response.result
            val reachedEnd = pageList != null && !pageList.hasMore()
            noMore.value = reachedEnd
            _hotNoMore.value = reachedEnd
            // Set to the page just loaded, so a refresh from page 1 resets load-more to request
            // page 2.
            hotPageNo = pageNo

            val pageNovels = pageList?.records ?: emptyList()
            _novelFullHotList.value =
                if (append) _novelFullHotList.value + pageNovels else pageNovels

            // Copied into fullList only while the more page shows type "5", with the same
            // replace-or-append rule as the hot list.
            if (type == "5") {
                _fullList.update { if (append) it + pageNovels else pageNovels }
            }
        }
    }

    // ======================== 编辑推荐（全部 Tab ） ========================
    /**
     * 获取编辑推荐，直接调用分页接口。
     * @param pageNo 页码，默认 1（第一页）
     * @param pageSize 每页数量，默认 10
     */
    fun getFeaturedNovels(pageNo: Int = 1, pageSize: Int = 10) {
        // Reset before the request so that a page-1 call always starts the counter again.
        if (pageNo == 1) featuredPageNo = 1
        launchWithLoading {
            fetchFeaturedNovels(pageNo, pageSize)
        }
    }

    /**
     * 编辑推荐滚动到底部时加载更多。
     */
    fun loadMoreFeaturedNovels(pageSize: Int = 10) {
        if (_featuredNoMore.value || _featuredLoadingMore.value || _isRefreshing.value) return
        if (_novelFeaturedList.value.isEmpty()) return
        viewModelScope.launch {
            _featuredLoadingMore.value = true
            try {
                // Incremented before the request; the catch below steps it back if the call
                // throws.
                featuredPageNo += 1
                fetchFeaturedNovels(featuredPageNo, pageSize)
            } catch (e: Exception) {
                featuredPageNo = (featuredPageNo - 1).coerceAtLeast(1)
                handleError(e)
            } finally {
                _featuredLoadingMore.value = false
            }
        }
    }

    internal suspend fun fetchFeaturedNovels(pageNo: Int = 1, pageSize: Int = 10) {
        val append = pageNo > 1
        val response = repository.getNovelFeaturedRecommendPage(pageNo, pageSize)
        dataLoading.value = false
        if (parseResponse(response)) {
            val pageList = response.result
            val reachedEnd = pageList != null && !pageList.hasMore()
            noMore.value = reachedEnd
            _featuredNoMore.value = reachedEnd
            // A page-1 response also resets the counter, even when the request came from
            // refreshFullTab and not from getFeaturedNovels.
            if (!append) {
                featuredPageNo = 1
            }
            val pageNovels = pageList?.records ?: emptyList()

            _novelFeaturedList.value =
                if (append) _novelFeaturedList.value + pageNovels else pageNovels

            // Copied into fullList only while the more page shows type "4".
            if (type == "4") {
                _fullList.update { if (append) it + pageNovels else pageNovels }
            }
        } else if (append) {
            // A rejected response to an appended page steps the counter back, so the same page is
            // requested next time.
            featuredPageNo = (featuredPageNo - 1).coerceAtLeast(1)
        }
    }

    // ======================== 新上好文推荐 ========================
    /**
     * 获取新上好文推荐，直接调用分页接口。
     * @param pageNo 页码，默认 1（第一页）
     * @param pageSize 每页数量，默认 10
     */
    fun getNewNovels(pageNo: Int = 1, pageSize: Int = 10) {
        launchWithLoading {
            fetchNewNovels(pageNo, pageSize)
        }
    }

    internal suspend fun fetchNewNovels(pageNo: Int = 1, pageSize: Int = 10) {
        val append = pageNo > 1
        val response = repository.getNovelNewRecommendPage(pageNo, pageSize)
        dataLoading.value = false
        if (parseResponse(response)) {
            val pageList = response.result
            val reachedEnd = pageList != null && !pageList.hasMore()
            // Only the shared noMore flag is set; the new list has no no-more flag of its own.
            noMore.value = reachedEnd

            val pageNovels = pageList?.records ?: emptyList()
            _novelNewList.value = if (append) _novelNewList.value + pageNovels else pageNovels

            // Copied into fullList only while the more page shows type "6".
            if (type == "6") {
                _fullList.update { if (append) it + pageNovels else pageNovels }
            }
        }
    }


    //====================== 随机列表 ========================
    /**
     * 获取随机列表，结果写入 fullList
     * @param pageNo 页码，默认 1（第一页）
     * @param pageSize 每页数量，默认 10
     * @param randomFlag 随机标记，默认 true
     */
    fun getNovelRandomList(pageNo: Int = 1, pageSize: Int = 10, randomFlag: Boolean = true) {
        launchWithLoading {
            fetchNovelRandomList(pageNo, pageSize, randomFlag)
        }
    }

    private suspend fun fetchNovelRandomList(pageNo: Int = 1, pageSize: Int = 10, randomFlag: Boolean = true) {
        val append = pageNo > 1
        val response = repository.getNovelRandomList(pageNo, pageSize, randomFlag)
        dataLoading.value = false
        if (parseResponse(response)) {
            val pageList = response.result
            noMore.value = pageList != null && !pageList.hasMore()
            val pageNovels = pageList?.records ?: emptyList()
            // Writes fullList whatever `type` holds; randomFlag is passed to the repository
            // unchanged.
            _fullList.update { if (append) it + pageNovels else pageNovels }
        }
    }


    // ======================== 书架 ========================
    /**
     * 获取书架列表
     * @param pageNo 页码，默认 1（第一页）
     * @param pageSize 每页数量，默认 10
     */
    fun getBookshelfList(pageNo: Int = 1, pageSize: Int = 10) {
        // Uses the plain inherited launch helper, not launchWithLoading.
        launch {
            fetchBookshelfList(pageNo, pageSize)
        }
    }

    /**
     * 加载书架第一页，已加载或正在加载时跳过。
     */
    fun ensureBookshelfLoaded() {
        // Skips the request when the first page has already loaded or is still loading.
        if (bookshelfLoaded || bookshelfLoading) return
        bookshelfLoading = true
        launch {
            try {
                fetchBookshelfList()
            } finally {
                // Cleared in finally so that a thrown error does not block later calls.
                bookshelfLoading = false
            }
        }
    }

    internal suspend fun fetchBookshelfList(pageNo: Int = 1, pageSize: Int = 10) {
        val response = repository.getBookshelfList(pageNo, pageSize)
        if (parseResponse(response)) {
            val pageList = response.result
            // Every page replaces the bookshelf list, and page 2 is not appended to page 1.
            _bookshelfInfo.value = pageList?.records ?: emptyList()
            // Only a successful page-1 load marks the bookshelf as loaded.
            if (pageNo == 1) bookshelfLoaded = true
        }
    }

    // ======================== 大神列表 ========================
    /**
     * 获取大神推荐列表
     * @param pageNo 页码，默认 1（第一页）
     * @param pageSize 每页数量，默认 30
     */
    fun getCreatorList(pageNo: Int = 1, pageSize: Int = 30) {
        launchWithLoading {
            fetchCreatorList(pageNo, pageSize)
        }
    }

    private suspend fun fetchCreatorList(pageNo: Int = 1, pageSize: Int = 30) {
        val append = pageNo > 1
        val response = repository.getCreatorList(pageNo, pageSize)
        dataLoading.value = false
        if (parseResponse(response)) {
            val pageList = response.result
            val pageNovels = pageList?.records ?: emptyList()
            noMore.value = pageList != null && !pageList.hasMore()

            // Page 1 replaces the creator list and later pages extend it.
            _novelListWithCreator.update { if (append) it + pageNovels else pageNovels }
        }
    }

    // ======================== 导航操作 ========================

    /** 跳转到小说更多列表页 */
    fun onNovelMoreClick(navController: NavHostController, type: String, categoryId: String = "") {
        Timber.d("onNovelMoreClick type = $type, categoryId = $categoryId")
        // The route, built from the type and an optional category id, opens the same more page
        // that getNovelMoreList serves.
        navController.navigate(Screen.NovelMoreList.createRoute(type, categoryId))
    }


    fun onNovelItemClick(navController: NavHostController, item: NovelInfo?) {
        Timber.d("onNovelItemClick item = ${item?.id}")
        // A null item only logs and does not navigate.
        item ?: return
        navController.navigate(Screen.NovelDetail.createRoute(item.id))
    }

    fun onNovelItemClick(navController: NavHostController, novelId: String) {
        Timber.d("onNovelItemClick novelId = $novelId")
        navController.navigate(Screen.NovelDetail.createRoute(novelId))
    }

    fun openUrl(context: Context, url: String) {
        // If no app can handle the URI, startActivity throws ActivityNotFoundException, and this
        // method does not catch it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * Banner 点击跳转
     * jumpType：1=不跳转，2=跳转第三方，3=跳转内部页面，4=跳转小说详情，5=跳转视频详情
     */
    fun onBannerClick(
        navController: NavHostController,
        context: Context,
        banner: BannerConfig
    ) {
        // A null jumpUrl becomes empty, so types 2–5 do nothing without a URL, and an unknown
        // jumpType is ignored. Type "4" treats jumpUrl as a novel id, and type "5" treats it as a
        // video id.
        val jumpUrl = banner.jumpUrl ?: ""
        when (banner.jumpType) {
            "1" -> Unit
            "2" -> if (jumpUrl.isNotEmpty()) openUrl(context, jumpUrl)
            "3" -> if (jumpUrl.isNotEmpty()) navigateInternal(navController, jumpUrl)
            "4" -> if (jumpUrl.isNotEmpty()) onNovelItemClick(navController, jumpUrl)
            "5" -> if (jumpUrl.isNotEmpty()) {
                navController.navigate(Screen.ShortVideoDetail.createRoute(jumpUrl))
            }
        }
    }

    /** 带 scheme 的地址按 deep link 跳转，否则按路由跳转 */
    private fun navigateInternal(navController: NavHostController, jumpUrl: String) {
        val uri = Uri.parse(jumpUrl)
        try {
            // A URI with a scheme is sent as a deep-link request; a string such as "novel/12" has
            // no scheme and is navigated to as a route.
            if (!uri.scheme.isNullOrEmpty()) {
                navController.navigate(NavDeepLinkRequest.Builder.fromUri(uri).build())
            } else {
                navController.navigate(jumpUrl)
            }
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "navigateInternal no destination for $jumpUrl")
        }
    }
}
