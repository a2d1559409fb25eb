/*
 * Holds the search screen's state as state flows: query text, the novel-or-playlet tab, search
 * history, novel rankings by category, and the results of both searches. onSearch clears the old
 * results, then runs the novel and playlet searches at the same time. After both finish, it may
 * switch the tab to the one that has results. userPickedSearchType stops that switch when the user
 * has chosen a tab. History loads once when the view model is created, and clearSearchHistory
 * empties it only after the server call succeeds.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.repository.RemoteRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: RemoteRepository,
    private val playletRepository: PlayletRepository
) : BaseViewModel(repository) {
    private val _searchText = MutableStateFlow("")
    val searchText: StateFlow<String> = _searchText

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    // 0: 小说, 1: 短剧
    private val _searchType = MutableStateFlow(0)
    val searchType: StateFlow<Int> = _searchType.asStateFlow()

    private val _searchHistory = MutableStateFlow<List<String>>(emptyList())
    val searchHistory: StateFlow<List<String>> = _searchHistory

    private val _searchTags = MutableStateFlow<List<NovelInfo>>(emptyList())
    val searchTags: StateFlow<List<NovelInfo>> = _searchTags

    private val _searchResultList = MutableStateFlow<PageListInfo<NovelInfo>?>(null)
    val searchResultList: StateFlow<PageListInfo<NovelInfo>?> = _searchResultList

    /** 搜索结果中的短剧列表（与小说搜索同次请求） */
    private val _playletSearchResult = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val playletSearchResult: StateFlow<List<PlayletInfo>> = _playletSearchResult.asStateFlow()

    private val _novelCategoryMap = MutableStateFlow<Map<String, List<NovelInfo>>>(emptyMap())
    val novelCategoryMap: StateFlow<Map<String, List<NovelInfo>>> = _novelCategoryMap

    /**
     * Set by updateSearchType and reset by onSearch. While it is true, preferNonEmptySearchTab
     * leaves the tab unchanged.
     */
    private var userPickedSearchType = false

    init {
        fetchSearchHistory()
    }

    /**
     * 更新搜索文本
     */
    fun updateSearchText(text: String) {
        _searchText.value = text
    }

    /**
     * 更新搜索类型
     */
    fun updateSearchType(type: Int) {
        // The flag is set before the equality check, so tapping the tab that is already selected
        // still blocks automatic switching.
        userPickedSearchType = true
        if (_searchType.value == type) return
        _searchType.value = type
    }

    fun fetchSearchHistory() {
        launchWithLoading {
            val response = repository.getSearchHistoryList()
            if (parseResponse(response)){
                // Entries that are blank after trimming are removed, so ["a", " "] becomes ["a"].
                // On failure the previous history is kept.
                _searchHistory.value = response.result
                    ?.filter { it.trim().isNotEmpty() }
                    ?: emptyList()
            }
        }
    }

    fun getNovelRankByCategory(size: Int = 5) {
        launchWithLoading {
            val response = repository.getNovelRankByCategory(size)
            if (parseResponse(response)){
                // A null result becomes an empty map, not null.
                _novelCategoryMap.value = response.result ?: emptyMap()
            }
        }
    }

    /**
     * 清除搜索结果
     */
    fun onCleanSearchResult() {
        _isSearching.value = false
        _searchResultList.value = null
        _playletSearchResult.value = emptyList()
    }

    /**
     * 执行搜索（同次并发：小说 + 短剧）
     * @param allowNovel 为 false 时切换到短剧 Tab
     */
    fun onSearch(
        text: String,
        allowNovel: Boolean = true
    ) {
        // The flags and results are reset before the requests start, so the screen never shows
        // results from the previous query. A new search may switch tabs again.
        userPickedSearchType = false
        _isSearching.value = true
        _searchText.value = text
        _searchResultList.value = null
        _playletSearchResult.value = emptyList()

        launchWithLoading {
            coroutineScope {
                launch {
                    val response = repository.searchNovelList(text)
                    if (parseResponse(response)){
                        _searchResultList.value = response.result
                    } else {
                        // On failure the list is set to an empty page instead of null, which tells
                        // a finished search apart from the null state while it is pending.
                        _searchResultList.value = PageListInfo()
                    }
                }

                launch {
                    val response = playletRepository.searchPlaylet(text)
                    if (parseResponse(response)){
                        _playletSearchResult.value = response.result?.records ?: emptyList()
                    } else {
                        _playletSearchResult.value = emptyList()
                    }
                }
            }

            preferNonEmptySearchTab(allowNovel)
        }
    }

    /**
     * 用户未手动选择类型时，切换到有结果的 Tab
     */
    fun preferNonEmptySearchTab(allowNovel: Boolean) {
        if (userPickedSearchType) return
        if (!allowNovel) {
            // When novels are not allowed, the playlet tab is forced unless the user has already
            // picked a tab.
            _searchType.value = 1
            return
        }
        // For example, no novel records and three playlets selects tab 1. If both have results, or
        // neither does, the current tab stays.
        val novelOk = !_searchResultList.value?.records.isNullOrEmpty()
        val playletOk = _playletSearchResult.value.isNotEmpty()
        when {
            novelOk && playletOk -> Unit
            playletOk -> _searchType.value = 1
            novelOk -> _searchType.value = 0
            else -> Unit
        }
    }

    fun clearSearchHistory(){
        launchWithLoading {
            val response = repository.delSearchHistory()
            // The local list is emptied only when the delete call succeeds.
            if (parseResponse(response)) _searchHistory.value = emptyList()
        }
    }
}
