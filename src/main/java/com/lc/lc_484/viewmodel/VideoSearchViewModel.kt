/*
 * Holds the state for a playlet search screen: search text, history, trending terms, hot playlets
 * and a paged result list, each exposed as a read-only StateFlow over a private mutable one.
 * onInit requests history, hot playlets and trending terms, and each fetch replaces its list only
 * when parseResponse accepts the response. onSearch starts a query at page one, and loadMoreSearch
 * appends further pages. Both go through fetchSearchResults, which stamps each request with
 * searchRequestId so only the newest response changes state. dataLoading and dataNoMore are
 * Compose state that the grid reads to gate paging.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.model.response.video.SearchHots
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class VideoSearchViewModel @Inject constructor(
    private val repository: RemoteRepository,
    private val playletRepository: PlayletRepository
) : BaseViewModel(repository) {

    private val _searchText = MutableStateFlow("")
    val searchText: StateFlow<String> = _searchText.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    private val _searchHistory = MutableStateFlow<List<String>>(emptyList())
    val searchHistory: StateFlow<List<String>> = _searchHistory.asStateFlow()

    private val _searchHots = MutableStateFlow<List<SearchHots>>(emptyList())
    val searchHots: StateFlow<List<SearchHots>> = _searchHots.asStateFlow()

    private val _hotPlayletList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val hotPlayletList: StateFlow<List<PlayletInfo>> = _hotPlayletList.asStateFlow()

    private val _searchResultList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val searchResultList: StateFlow<List<PlayletInfo>> = _searchResultList.asStateFlow()

    val dataLoading = mutableStateOf(false)
    val dataNoMore = mutableStateOf(false)

    /**
     * One-based page number sent to searchPlaylet. It is reset to 1 by onSearch and
     * resetSearchState, raised once per load-more, and lowered again when that page fails.
     */
    private var searchPage = 1

    /**
     * Counter raised on every result request. Each coroutine keeps its own copy, so if a search
     * for "a" gets id 1 and "ab" gets id 2, a late reply for "a" sees 1 != 2 and is dropped.
     */
    private var searchRequestId = 0

    fun onInit(){
        fetchSearchHistory()
        fetchHotPlayletList()
        fetchSearchHots()
    }
    
    fun updateSearchText(text: String) {
        _searchText.value = text
    }
    
    fun fetchSearchHistory() {
        launchWithLoading(false) {
            val response = playletRepository.getSearchHistory()
            if (parseResponse(response)) {
                // A null result is stored as an empty list, so the history flow never holds null.
                _searchHistory.value = response.result ?: emptyList()
            }
        }
    }

    // A null text clears the whole history on the server; otherwise only that entry is dropped locally
    fun clearSearchHistory(text: String?) {
        if (text == null) {
            launchWithLoading(true) {
                val response = playletRepository.delSearchHistory()
                if (parseResponse(response)) {
                    _searchHistory.value = emptyList()
                    ToastUtils.showToast(ContextUtils.appContext.getString(R.string.toast_search_history_cleared))
                }
            }
        } else {
            // Removes every entry equal to text, duplicates included, without calling the
            // repository.
            _searchHistory.value = _searchHistory.value.filter { it != text }
        }
    }
    
    fun fetchSearchHots(size: Int = 10) {
        launchWithLoading(false) {
            val response = playletRepository.getSearchHots(size)
            if (parseResponse(response)) {
                _searchHots.value = response.result ?: emptyList()
            }
        }
    }

    fun fetchHotPlayletList(size: Int = 6) {
        launchWithLoading(false) {
            val response = playletRepository.searchHotPlaylet(size)
            if (parseResponse(response)) {
                _hotPlayletList.value = response.result ?: emptyList()
            }
        }
    }

    fun onSearch(text: String) {
        // Only a truly empty string resets, so whitespace-only text still goes to the server as a
        // query.
        if (text.isEmpty()) {
            resetSearchState()
            return
        }
        _isSearching.value = true
        _searchText.value = text
        searchPage = 1
        // Clearing dataNoMore reopens paging for the new query, and storing text in _searchText
        // lets loadMoreSearch page the same query.
        dataNoMore.value = false
        fetchSearchResults(text, false)
    }

    fun loadMoreSearch() {
        val text = _searchText.value
        // Skips blank text or a finished list. The grid sets dataLoading before calling this and
        // guards against overlapping pages itself.
        if (text.isBlank() || dataNoMore.value) return
        // Raised before the request so searchPlaylet reads the new page. For example, after page 1
        // a load-more asks for page 2, and if it fails the page drops back to 1 for a retry.
        searchPage++
        fetchSearchResults(text, true)
    }

    fun onCleanSearchResult() {
        resetSearchState()
    }

    /**
     * Sets dataLoading before the coroutine starts, so the grid sees a load in progress at once.
     * The first argument to launchWithLoading is true only for a first-page search.
     */
    private fun fetchSearchResults(text: String, isLoadMore: Boolean) {
        dataLoading.value = true
        val requestId = ++searchRequestId
        launchWithLoading(!isLoadMore) {
            val response = playletRepository.searchPlaylet(text, searchPage, 10)
            // A response from an earlier request is ignored.
            if (requestId != searchRequestId) return@launchWithLoading
            // Cleared as soon as the current response arrives, whether or not it parses, so a failed
            // page does not block later loads.
            dataLoading.value = false
            if (parseResponse(response)) {
                val pageList = response.result
                val newList = pageList?.records ?: emptyList()
                // Load-more appends the page to the current list, while a first-page search
                // replaces it.
                _searchResultList.value = if (isLoadMore) {
                    _searchResultList.value + newList
                } else {
                    newList
                }
                // Set to true only when the page reports hasMore() as false. A null page gives
                // null == false, which leaves paging open.
                dataNoMore.value = pageList?.hasMore() == false
            } else if (isLoadMore) {
                searchPage--
            }
        }
    }

    private fun resetSearchState() {
        // searchText is left as it was, so the search field keeps its text after a reset.
        _isSearching.value = false
        _searchResultList.value = emptyList()
        searchPage = 1
        dataNoMore.value = false
    }

    fun onPlayletItemClick(navController: NavHostController, item: PlayletInfo) {
        // Passes the item's safeId to the detail route.
        navController.navigate(Screen.ShortVideoDetail.createRoute(item.safeId))
    }
}
