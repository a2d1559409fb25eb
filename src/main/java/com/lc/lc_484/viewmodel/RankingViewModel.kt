/*
 * Holds the state of the ranking screen: the list of rankings, the selected tab, and novel pages
 * for each ranking, kept either without a category or under a category. fetchRankList fills the
 * ranking list, and fetchNovelListByRank fills one of the two novel maps. The public methods wrap
 * these two fetches with loading, duplicate-request and refresh-flag handling. refreshCategoryTab
 * runs them in order: it fetches the ranking list first, then fetches novels for the first four
 * rankings in parallel.
 */
package com.lc.lc_484.viewmodel

import androidx.lifecycle.viewModelScope
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.RankInfo
import com.lc.lc_484.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

//榜单
@HiltViewModel
class RankingViewModel @Inject constructor(
    private val repository: RemoteRepository
) : BaseViewModel(repository) {

    // 榜单列表
    private val _rankList = MutableStateFlow<List<RankInfo>>(emptyList())
    val rankList: StateFlow<List<RankInfo>> = _rankList.asStateFlow()

    // 当前选中的Tab ID
    private val _selectedTabId = MutableStateFlow<String?>(null)
    val selectedTabId: StateFlow<String?> = _selectedTabId

    // 各榜单列表（Key: 榜单ID, Value: 该榜单的小说列表）
    private val _novelListMap = MutableStateFlow<Map<String, PageListInfo<NovelInfo>>>(emptyMap())
    val novelListMap: StateFlow<Map<String, PageListInfo<NovelInfo>>> = _novelListMap.asStateFlow()

    /**
     * Set only by fetchRankList after a successful parse. Together with rankListLoading, it makes
     * ensureRankListLoaded do nothing after the first success or while a request is running.
     */
    private var rankListLoaded = false
    private var rankListLoading = false

    // 各分类下的榜单小说列表（Key: 分类ID, Value: 榜单ID -> 该榜单的小说列表）
    private val _novelCategoryListMap = MutableStateFlow<Map<String, Map<String, PageListInfo<NovelInfo>>>>(emptyMap())
    val novelCategoryListMap: StateFlow<Map<String, Map<String, PageListInfo<NovelInfo>>>> = _novelCategoryListMap.asStateFlow()

    // 下拉刷新状态
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()


    fun getRankList() {
        launchWithLoading {
            fetchRankList()
        }
    }

    /** 仅在榜单列表尚未加载且未在加载中时请求榜单列表 */
    fun ensureRankListLoaded() {
        if (rankListLoaded || rankListLoading) return
        rankListLoading = true
        launch {
            try {
                fetchRankList()
            } finally {
                // Cleared even when the request throws or fails to parse, so a later call can
                // retry while rankListLoaded is still false.
                rankListLoading = false
            }
        }
    }

    /** 按分类ID刷新榜单列表及前 4 个榜单的小说 */
    fun refreshCategoryTab(categoryId: String) {
        // Skips calls while a refresh is running, so a second refresh cannot reset the flag while
        // the first is still working.
        if (_isRefreshing.value) return

        viewModelScope.launch {
            _isRefreshing.value = true
            try {
                // 1. 拉榜单列表（依次串行），再并发刷新前 4 个榜单的小说（各榜单独立请求）
                fetchRankList()
                // coroutineScope waits for every child launch before finally clears the flag. If
                // one child fails, its siblings are cancelled and the error reaches the catch.
                coroutineScope {
                    // Uses the list fetchRankList just wrote and skips ranks with a null id. For
                    // example, ids [a, null, c, d, e] fetch a, c and d.
                    _rankList.value.take(4).forEach { rank ->
                        val rankId = rank.id ?: return@forEach
                        launch {
                            fetchNovelListByRank(rankId, categoryId)
                        }
                    }
                }
            } catch (e: Exception) {
                handleError(e)
            } finally {
                _isRefreshing.value = false
            }
        }
    }

    private suspend fun fetchRankList() {
        val response = repository.getRankList()
        if (parseResponse(response)) {
            val data = response.result
            // A null result still counts as loaded, with an empty list.
            _rankList.value = data ?: emptyList()
            rankListLoaded = true
        }
    }

    //切换 Tab
    fun selectTab(rankId: String) {
        _selectedTabId.value = rankId
        // 如果该榜单小说数据未加载，则请求
        if (rankId !in _novelListMap.value) {
            getNovelListByRank(rankId)
        }
    }

    //按排行榜ID查询小说列表
    fun getNovelListByRank(rankId: String, categoryId: String = "") {
        launchWithLoading {
            fetchNovelListByRank(rankId, categoryId)
        }
    }

    private suspend fun fetchNovelListByRank(rankId: String, categoryId: String = "") {
        val response = repository.getNovelListByRank(rankId,categoryId)
        if (parseResponse(response)) {
            val data = response.result ?: return
            // An empty categoryId, which is the default, writes to the map without a category.
            // update retries its merge on conflict, so parallel fetches keep each other's entries.
            if(categoryId.isEmpty()){
                _novelListMap.update { it + (rankId to data) }
            }else{
                // 新增 categoryId 维度
                _novelCategoryListMap.update { outer ->
                    val inner = outer[categoryId] ?: emptyMap()
                    // Adds to the existing inner map, so other rankings in the category stay and
                    // the same rankId is replaced.
                    outer + (categoryId to (inner + (rankId to data)))
                }
            }
        }
    }

}
