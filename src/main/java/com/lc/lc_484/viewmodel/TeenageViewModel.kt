/*
 * Keeps a category list and a map of novels per category id as state flows, loading categories
 * page by page from the remote repository. onInit loads once, onRefresh restarts at page one, and
 * loadMore advances the shared pageNo field before each request. Every category with an id on a
 * successful page triggers a first-page novel fetch, stored in the map. A failed page rolls pageNo
 * back so the next loadMore asks for it again.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.mutableStateOf

import com.lc.lc_484.R
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ContextUtils

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class TeenageViewModel @Inject constructor(
    private val repository: RemoteRepository,
    val appStateRepository: AppStateRepository
) : BaseViewModel(repository) {
    private val _novelCategoryList = MutableStateFlow<List<CategoryInfo>>(listOf())
    val novelCategoryList = _novelCategoryList.asStateFlow()

    private val _novelCategoryMap = MutableStateFlow<Map<String, List<NovelInfo>>>(mapOf())
    val novelCategoryMap = _novelCategoryMap.asStateFlow()
    var pageNo = 1
    val noMore = mutableStateOf(false)
    val dataLoading = mutableStateOf(false)

    fun onInit() {
        // A non-empty list means data is already loaded, so repeat calls do nothing.
        if (_novelCategoryList.value.isNotEmpty()) {
            return
        }
        dataLoading.value = true
        getNovelCategoryList()
    }

    fun onRefresh() {
        pageNo = 1
        noMore.value = false
        getNovelCategoryList(pageNo)
    }

    /**
     * 加载更多 分类数据
     */
    fun loadMore() {
        if (noMore.value) {
            return
        }
        // pageNo is raised before the request, so a failure must undo it through rollBackPage.
        getNovelCategoryList(++pageNo)
    }

    /**
     * 获取全部小说分类列表数据
     */
    fun getNovelCategoryList(pageNo: Int = 1, pageSize: Int = 10) {
        launchWithLoading {
            val isLoadMore = pageNo > 1
            val response = repository.getNovelCategoryList(pageNo, pageSize)
            //数据加载 进行页面管理
            dataLoading.value = false
            if (parseResponse(response)) {
                val pageList = response.result
                // A missing result leaves noMore false, so paging stays open.
                noMore.value = pageList != null && !pageList.hasMore()
                val records = pageList?.records ?: listOf()
                // Only the first page gets the two fixed entries in front, and they are not in
                // records, so they trigger no novel fetch.
                val list = if (!isLoadMore) {
                    buildList {
                        add(
                            CategoryInfo(
                                categoryName = ContextUtils.appContext.getString(R.string.category_all)
                            )
                        )
                        add(
                            CategoryInfo(
                                categoryName = ContextUtils.appContext.getString(R.string.category_hot)
                            )
                        )
                        addAll(records)
                    }
                } else {
                    records
                }
                _novelCategoryList.update {
                    if (isLoadMore) it + list else list
                }
                records.forEach { category ->
                    category.id?.let {
                        getNovelListByCategory(it)
                    }
                }
            } else {
                rollBackPage(pageNo)
            }
        }
    }

    private fun rollBackPage(failedPage: Int) {
        // Rolls back only if the field still holds the failed page: if loadMore set it to 3 and
        // page 3 failed, it goes back to 2. A refresh that has since reset it to 1 is left alone.
        if (failedPage > 1 && pageNo == failedPage) {
            pageNo = failedPage - 1
        }
    }

    /**
     * 根据分类获取小说列表数据
     */
    fun getNovelListByCategory(categoryId: String, pageNo: Int = 1, pageSize: Int = 10) {
        launchWithLoading {
            val isLoadMore = pageNo > 1
            val response = repository.getNovelListByCategory(categoryId, pageNo, pageSize)
            if (parseResponse(response)) {
                val pageList = response.result
                val records = pageList?.records ?: listOf()
                _novelCategoryMap.update {
                    // Pages after the first are added to the list already stored for this category
                    // id.
                    val list = it[categoryId] ?: listOf()
                    val newList = if (isLoadMore) {
                        list + records
                    } else {
                        records
                    }
                    it + (categoryId to newList)
                }
            }
        }
    }

    /**
     * 设置当前选择的小说
     */
    fun setCurrentNovel(record: NovelInfo) {
        appStateRepository.setCurrentNovelInfo(record)
    }

}
