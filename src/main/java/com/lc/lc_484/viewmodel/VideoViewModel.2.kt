package com.lc.lc_484.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.lc.lc_484.R
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.utils.ContextUtils
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class VideoViewModel : BaseViewModel() {
    private val playletRepository = PlayletRepository()

    // ==================== State ====================

    private val _dramaTabList = MutableStateFlow<List<String>>(emptyList())
    private val _watchDramaCategories = MutableStateFlow<List<CategoryInfo>>(emptyList())
    private val _isRefreshingDramaAll = MutableStateFlow(false)
    private var dramaAllLoaded = false
    private val _watchDramaLoadMoreFailedMap = mutableMapOf<String, MutableState<Boolean>>()
    private val _watchDramaCategoryId = MutableStateFlow("__all__")
    private val _watchDramaPageMap = mutableMapOf<String, Int>()
    private var recommendPage = 0
    private var isRefreshingDramaCategories = false
    val recommendDataLoading: MutableState<Boolean> = mutableStateOf(false)
    private val noRecommendMore: MutableState<Boolean> = mutableStateOf(false)
    fun getWatchDramaLoadMoreFailed(categoryId: String): MutableState<Boolean> {
        // The same state object is returned for a category on every call, so observers keep
        // watching one instance.
        return _watchDramaLoadMoreFailedMap.getOrPut(categoryId) { mutableStateOf(false) }
    }
    /**
     * A category with no recorded page is on page 1.
     */
    fun getWatchDramaPage(categoryId: String): Int = _watchDramaPageMap[categoryId] ?: 1

    // ==================== Init ====================

    fun onInit() {
        updateLocaleStrings(ContextUtils.getAppContext())
        refreshDramaAllTab()
    }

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
        // "__all__" is always first and gets the current locale's label, and the other categories
        // keep their order.
        _watchDramaCategories.value = listOf(allCategory) + existing
    }
    private fun refreshWatchDramaCategories() {
        if (isRefreshingDramaCategories) return
        isRefreshingDramaCategories = true
        viewModelScope.launch {
            try {
                val localCategories = mutableListOf<CategoryInfo>()
                val existingCategories = _watchDramaCategories.value.filter { it.id != "__all__" }
                // While pages are still loading, previously shown categories not yet fetched are kept
                fun updateCategories(mergeExisting: Boolean) {
                    val validLocal = watchDramaCategories(localCategories)
                    val previousCategories = if (mergeExisting) {
                        existingCategories.filterNot { oldCategory -> validLocal.any { it.id == oldCategory.id } }
                    } else {
                        emptyList()
                    }
                    updateWatchDramaCategories(validLocal + previousCategories)
                }

                var categoryPage = 1
                while (true) {
                    val categoryResponse = playletRepository.getCategoryList(page = categoryPage)
                    if (!parseResponse(categoryResponse)) return@launch
                    val pageInfo = categoryResponse.result ?: return@launch
                    // A page that comes back empty while still reporting more pages stops the
                    // refresh without another update, so the list shown stays as it was after the
                    // last good page.
                    if (pageInfo.records.isEmpty() && pageInfo.hasMore()) {
                        return@launch
                    }
                    localCategories += pageInfo.records
                    updateCategories(mergeExisting = true)
                    if (!pageInfo.hasMore()) {
                        // On the last page the list is rebuilt from fetched categories only, so
                        // any earlier category the server no longer returns is dropped here.
                        updateCategories(mergeExisting = false)
                        break
                    }
                    categoryPage++
                }
            } catch (e: Exception) {
                handleError(e)
            } finally {
                isRefreshingDramaCategories = false
            }
        }
    }

    /**
     * distinctBy keeps the first entry per id, e.g. ids [a, b, a] become [a, b].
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
        // If the selected category vanished from the new list, the selection falls back to
        // "__all__" so it never points at a missing tab.
        if (_watchDramaCategoryId.value !in availableIds) {
            _watchDramaCategoryId.value = "__all__"
        }
    }

    fun refreshDramaAllTab() {
        // Categories refresh on their own guard, so this runs even when the feed refresh below is
        // skipped as already in progress.
        refreshWatchDramaCategories()
        if (_isRefreshingDramaAll.value) return
        _isRefreshingDramaAll.value = true

        viewModelScope.launch {
            try {
                coroutineScope {
                    recommendPage = 1
                    noRecommendMore.value = false
                    fetchDramaFeaturedRecommendList(recommendPage)
                }
            } catch (e: Exception) {
                handleError(e)
            } finally {
                // Set even when the fetch failed, so ensureDramaAllLoaded does not start it again
                // after a failed first load.
                dramaAllLoaded = true
                _isRefreshingDramaAll.value = false
            }
        }
    }

    fun ensureDramaAllLoaded() {
        if (!dramaAllLoaded && !_isRefreshingDramaAll.value) {
            refreshDramaAllTab()
        }
    }

    fun loadMoreDramaFeatured() {
        // Blocked during a full refresh so a load-more page cannot land on top of the page-1
        // reset.
        if (noRecommendMore.value || recommendDataLoading.value || _isRefreshingDramaAll.value) return
        recommendPage++
        recommendDataLoading.value = true
        launchWithLoading(showLoading = false) {
            fetchDramaFeaturedRecommendList(recommendPage)
            recommendDataLoading.value = false
        }
    }
}
