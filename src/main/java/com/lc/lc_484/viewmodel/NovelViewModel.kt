/*
 * Holds the state of a novel browsing screen: tag groups, selected tags, fixed filter labels,
 * categories and a paged novel list. getNovelListByTag and refreshNovelListByTag store the current
 * filter query, bump a generation counter and request page 1. loadMoreNovelListByTag reuses the
 * stored query to ask for the next page. All three go through requestNovelList, which drops any
 * response whose query or generation no longer matches, so only the newest request updates the
 * list and loading flags. onInit fetches tags once, and categories are fetched by a separate call.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lc.lc_484.R
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ContextUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

@HiltViewModel
class NovelViewModel @Inject constructor(
    private val repository: RemoteRepository,
    val appStateRepository: AppStateRepository
) : BaseViewModel(repository) {

    /**
     * Compared by value in requestNovelList, so two requests with identical filters count as
     * equal; the generation counter is what tells them apart.
     */
    private data class NovelListQuery(
        val tagId: String,
        val categoryId: String,
        val status: String,
        val wordCount: Int?
    )

    /**
     * Stays null until the first page-1 or refresh request, and loadMoreNovelListByTag does
     * nothing while it is null.
     */
    private var currentNovelListQuery: NovelListQuery? = null

    // 标签列表
    private val _tagListMap = MutableStateFlow<Map<String, List<TagModel>>>(emptyMap())
    val tagListMap: StateFlow<Map<String, List<TagModel>>> = _tagListMap.asStateFlow()

    // 已选中的标签列表
    private val _selectedTagList = MutableStateFlow<List<TagModel>>(emptyList())
    val selectedTagList: StateFlow<List<TagModel>> = _selectedTagList.asStateFlow()

    // 字数列表
    val wordCount: StateFlow<List<String>> = MutableStateFlow(
        listOf(
            ContextUtils.appContext.getString(R.string.word_count_unlimited),
            ContextUtils.appContext.getString(R.string.word_count_under_100k),
            ContextUtils.appContext.getString(R.string.word_count_under_300k),
            ContextUtils.appContext.getString(R.string.word_count_under_500k),
            ContextUtils.appContext.getString(R.string.word_count_under_1m),
        )
    )

    // 连载状态
    val bookState: StateFlow<List<String>> = MutableStateFlow(
        listOf(
            ContextUtils.appContext.getString(R.string.book_status_unlimited),
            ContextUtils.appContext.getString(R.string.book_status_finished),
            ContextUtils.appContext.getString(R.string.book_status_ongoing),
            ContextUtils.appContext.getString(R.string.book_status_updated_3d),
        )
    )

    // 分类列表
    private val _categoryList = MutableStateFlow<List<CategoryInfo>>(emptyList())
    val categoryList: StateFlow<List<CategoryInfo>> = _categoryList

    // 小说列表
    private val _novelListInfo = MutableStateFlow<List<NovelInfo>>(emptyList())
    val novelListInfo: StateFlow<List<NovelInfo>> = _novelListInfo
    val novelListLoading = mutableStateOf(false)
    val novelListRefreshing = mutableStateOf(false)
    val novelListLoadingMore = mutableStateOf(false)
    val novelListNoMore = mutableStateOf(false)
    /**
     * Last page whose response was accepted, set only on success, so a failed load-more asks for
     * the same next page again.
     */
    private var novelListPageNo = 1
    // Bumped whenever page 1 is requested, so older requests for the same filters are dropped.
    private var novelListGeneration = 0


    var isInitialized : Boolean by mutableStateOf(false)

    fun onInit() {
        // Runs the tag fetch at most once per instance; the flag is set right after launching, not
        // after the fetch completes.
        if (isInitialized) return
        getNovelTagList()
        isInitialized = true
    }

    // 标签列表
    fun getNovelTagList() {
        launchWithLoading {
            val response = repository.getNovelTagList()
            if (parseResponse(response)) {
                // A null result becomes an empty map, while a failed parse keeps the previous map.
                _tagListMap.value = response.result ?: emptyMap()
            }
        }
    }

    //小说 分类列表
    fun getNovelCategoryList() {
        launchWithLoading {
            // Only the first 20 categories are requested.
            val response = repository.getNovelCategoryList(pageNo = 1, pageSize = 20)
            if (parseResponse(response)) {
                val categoryListInfo = response.result?.records ?: emptyList()
                // Puts a locally built entry ahead of the fetched records, so the list has one
                // element even when the response has none.
                val newCategoryListInfo = listOf(
                    CategoryInfo(
                        categoryName = ContextUtils.appContext.getString(R.string.category_comprehensive),
                        id = ""
                    )
                ) + categoryListInfo
                _categoryList.value = newCategoryListInfo
            }
        }
    }

    // 根据标签获取小说列表
    fun getNovelListByTag(
        tagId: String,
        categoryId: String = "",
        status: String = "",
        wordCount: Int? = null,
        pageNo: Int = 1,
        pageSize: Int = 10
    ) {
        val query = NovelListQuery(tagId = tagId, categoryId = categoryId, status = status, wordCount = wordCount)
        // Only page 1 starts a new query and generation; a later page sent with filters other than
        // the stored query is discarded on arrival.
        if (pageNo == 1) {
            novelListGeneration++
            currentNovelListQuery = query
            novelListNoMore.value = false
        }
        requestNovelList(query = query, pageNo = pageNo, pageSize = pageSize)
    }

    // 根据标签刷新小说列表
    fun refreshNovelListByTag(
        tagId: String,
        categoryId: String = "",
        status: String = "",
        wordCount: Int? = null,
    ) {
        val query = NovelListQuery(tagId = tagId, categoryId = categoryId, status = status, wordCount = wordCount)
        currentNovelListQuery = query
        novelListNoMore.value = false
        // Every refresh counts as a new generation, even with unchanged filters, so any earlier
        // request still in flight is ignored.
        novelListGeneration++
        novelListRefreshing.value = true
        requestNovelList(query = query, pageNo = 1)
    }

    // 根据标签加载更多小说列表
    fun loadMoreNovelListByTag() {
        val query = currentNovelListQuery ?: return
        // Blocked while any request is pending, after the last page, or before anything has
        // loaded.
        if (novelListLoading.value || novelListNoMore.value || _novelListInfo.value.isEmpty()) return
        novelListLoadingMore.value = true
        // Example: if page 2 was the last one accepted, novelListPageNo is 2, so page 3 is
        // requested.
        requestNovelList(query = query, pageNo = novelListPageNo + 1)
    }

    private fun requestNovelList(
        query: NovelListQuery,
        pageNo: Int,
        pageSize: Int = 10
    ) {
        Timber.d("getNovelListByTag tagId = ${query.tagId}, pageNo = $pageNo")
        novelListLoading.value = true
        // Captured at launch time: a request started at generation 3 whose response arrives after
        // a refresh has made it 4 returns early and leaves the list untouched.
        val generation = novelListGeneration
        launch(
            block = {
                try {
                    val response = repository.getNovelListByTag(
                        tagId = query.tagId,
                        categoryId = query.categoryId,
                        status = query.status,
                        wordCount = query.wordCount,
                        pageNo = pageNo,
                        pageSize = pageSize
                    )
                    // Parsed before the staleness check, so even discarded responses pass through
                    // parseResponse.
                    val isSuccess = parseResponse(response)
                    // 如果在请求期间，筛选条件发生了变化，应该丢弃这次结果
                    if (currentNovelListQuery != query || generation != novelListGeneration) {
                        return@launch
                    }
                    if (isSuccess) {
                        val result = response.result
                        val records = result?.records ?: emptyList()
                        novelListPageNo = pageNo
                        // A null result gives null == false, which is false, so more pages are
                        // still assumed.
                        novelListNoMore.value = response.result?.hasMore() == false
                        // Later pages append to the list, while page 1 replaces it.
                        _novelListInfo.value =
                            if (pageNo > 1) _novelListInfo.value + records else records
                    }
                } finally {
                    // A superseded request leaves the flags to the newer one, so it cannot clear
                    // the spinner of the request that is still active.
                    if (currentNovelListQuery == query && generation == novelListGeneration) {
                        novelListLoading.value = false
                        novelListRefreshing.value = false
                        novelListLoadingMore.value = false
                    }
                }
            }
        )
    }

    fun setCurrentNovel(record: NovelInfo) {
        // Passes the chosen novel to the shared app state repository.
        appStateRepository.setCurrentNovelInfo(record)
    }

    fun setCurrentTagList(tagList: List<TagModel>) {
        // Replaces the whole selection with the given list.
        _selectedTagList.value = tagList
    }

}
