/*
 * Holds the state for a paged activity list and one activity detail, which Compose screens read
 * through observable state and StateFlows. onInit, refreshCb and loadMoreCb all go through
 * loadActivityPage, which fetches one page from the repository and then replaces or extends the
 * list. The shared pageNo field tracks which page was requested last.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.lc.lc_484.model.response.ActivityInfo
import com.lc.lc_484.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

@HiltViewModel
class ActivityViewModel @Inject constructor(
    private val repository: RemoteRepository
) : BaseViewModel(repository) {

    /**
     * refreshCb is the only place that sets this to true, and it returns to false as soon as any
     * page response arrives, whether or not it parses.
     */
    val dataLoading: MutableState<Boolean> = mutableStateOf(false)
    val noMore: MutableState<Boolean> = mutableStateOf(false)

    private val _activityList = MutableStateFlow<List<ActivityInfo>>(emptyList())
    val activityList: StateFlow<List<ActivityInfo>> = _activityList.asStateFlow()

    private val _activityDetail = MutableStateFlow<ActivityInfo?>(null)
    val activityDetail: StateFlow<ActivityInfo?> = _activityDetail.asStateFlow()

    /**
     * loadMoreCb increments this, and loadActivityPage then overwrites it with the page number it
     * was given.
     */
    private var pageNo = 1

    fun onInit() {
        // The first page loads, with the global loading indicator, only when no list is held yet,
        // so existing data survives a re-entry.
        if (_activityList.value.isEmpty()) {
            loadActivityPage(showGlobalLoading = true)
        }
    }

    fun refreshCb() {
        pageNo = 1
        dataLoading.value = true
        loadActivityPage()
    }

    fun loadMoreCb() {
        pageNo++
        loadActivityPage(pageNo)
    }

    fun loadActivityPage(pageNo: Int = 1, pageSize: Int = 10, showGlobalLoading: Boolean = false) {
        this.pageNo = pageNo
        // Any page after the first appends its records, while page 1 replaces the whole list.
        val isLoadMore = pageNo > 1
        val request: suspend () -> Unit = {
            val response = repository.getActivityPage(pageNo, pageSize)
            dataLoading.value = false
            if (parseResponse(response)) {
                val pageData = response.result
                // A null result sets noMore to false.
                noMore.value = pageData != null && !pageData.hasMore()
                val records = pageData?.records ?: emptyList()
                if (isLoadMore) {
                    _activityList.value = _activityList.value + records
                } else {
                    _activityList.value = records
                }
            } else {
                Timber.d("getActivityPage msg = ${response.message}, code = ${response.code}")
                // Roll back the page counter so the failed page can be requested again
                if (isLoadMore) {
                    // For example, if page 3 fails, pageNo drops back to 2, so the next loadMoreCb
                    // requests page 3 again.
                    this.pageNo = (pageNo - 1).coerceAtLeast(1)
                }
            }
        }
        if (showGlobalLoading) {
            launchWithLoading { request() }
        } else {
            launch { request() }
        }
    }

    fun loadActivityDetail(activityId: String) {
        launchWithLoading {
            val response = repository.getActivityDetail(activityId)
            // The detail changes only on a successful parse, so a failed request keeps the
            // previous value.
            if (parseResponse(response)) {
                _activityDetail.value = response.result
            }
        }
    }
}
