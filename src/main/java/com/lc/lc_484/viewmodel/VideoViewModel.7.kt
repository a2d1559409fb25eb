package com.lc.lc_484.viewmodel

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.lc.lc_484.GlobalData
import com.lc.lc_484.R
import com.lc.lc_484.model.response.FeedType
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.video.BulletChatInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.sdk.ShareContent
import com.lc.lc_484.sdk.ShareManager
import com.lc.lc_484.ui.component.video.SharePlatform
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class VideoViewModel : BaseViewModel() {
    val playletRepository: PlayletRepository = PlayletRepository()
    val remoteRepository: RemoteRepository = RemoteRepository()

    val collectDataLoading: MutableState<Boolean> = mutableStateOf(false)
    val collectNoMore: MutableState<Boolean> = mutableStateOf(false)
    private var collectPage = 0
    private var collectCategoryId: String = ""

    private val _likeList = MutableStateFlow<List<PlayletInfo>>(emptyList())
    val likeDataLoading: MutableState<Boolean> = mutableStateOf(false)
    val likeNoMore: MutableState<Boolean> = mutableStateOf(false)
    private var likePage = 0
    fun refreshCollectList(categoryId: String?) {
        // A null id keeps the previous category, so a refresh reuses the last filter.
        categoryId?.let { collectCategoryId = it }
        collectPage = 1
        collectNoMore.value = false
        collectDataLoading.value = true
        fetchCollectList(1,)
    }

    fun loadMoreCollectList() {
        collectPage++
        fetchCollectList(collectPage,)
    }

    private fun fetchLikeList(page: Int = 1, pageSize: Int = 12) {
        // 加载更多时，若已无更多数据则忽略
        if (page > 1 && likeNoMore.value) return
        launchWithLoading(showLoading = false) {
            val response = playletRepository.getLikePage(page, pageSize)
            // Cleared before the response is checked, so the spinner also stops when parseResponse
            // rejects the response.
            likeDataLoading.value = false
            if (parseResponse(response)) {
                // Becomes true only when the page reports hasMore() as false. A missing or
                // non-PageListInfo result leaves it false, so paging is not blocked.
                likeNoMore.value = (response.result as? PageListInfo)?.hasMore() ==
                        false
                val items = (response.result as? PageListInfo)?.records ?: emptyList()
                // Pages after the first are appended to the current list. Page 1 replaces it,
                // which is how a refresh clears items from earlier pages.
                if (page > 1) {
                    _likeList.value = _likeList.value + items
                } else {
                    _likeList.value = items
                }
            }
        }
    }

    fun refreshLikeList() {
        likePage = 1
        likeNoMore.value = false
        likeDataLoading.value = true
        fetchLikeList(1,)
    }

    fun loadMoreLikeList() {
        // The counter advances before the fetch. fetchLikeList ignores pages above 1 once
        // likeNoMore is set.
        likePage++
        fetchLikeList(likePage,)
    }

    fun addWatchHistory(playletId: String, episodeId: String, episodeNo: Int) {
        launchWithLoading(showLoading = false) {
            playletRepository.addWatchHistory(playletId, episodeId, episodeNo)
        }
    }

    fun claimVideoReward(playlet: PlayletInfo, onSuccess: () -> Unit) {
        // 直接执行回调
        onSuccess()
    }

    private val _reportTypeList = MutableStateFlow<List<FeedType>>(emptyList())
    val reportTypeList: StateFlow<List<FeedType>> = _reportTypeList
    val reportTypeLoading: MutableState<Boolean> = mutableStateOf(false)
    fun getReportTypeList_2() {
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
        reportTypeValue: String,
        content: String,
        images: String?,
        contactInfo: String?,
        onResult: (Boolean) -> Unit
    ) {
        launchWithLoading(showLoading = true) {
            val response = remoteRepository.submitFeedback(reportTypeValue, content, images, contactInfo)
            // Shows the blocking loader. The caller receives false for any response that
            // parseResponse rejects.
            onResult(parseResponse(response))
        }
    }

    private val _bulletChatList = MutableStateFlow<List<BulletChatInfo>>(emptyList())
    val bulletChatList: StateFlow<List<BulletChatInfo>> = _bulletChatList
    val bulletChatLoading: MutableState<Boolean> = mutableStateOf(false)
    fun fetchBulletChatList(episodeId: String) {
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
        // Blank text is rejected locally, so no request is sent.
        if (content.isBlank()) {
            ToastUtils.showToast(ctx.getString(R.string.error_danmaku_empty))
            return
        }
        launchWithLoading(showLoading = false) {
            val response = playletRepository.sendBulletChat(playletId, episodeId, content, progress)
            if (parseResponse(response)) {
                ToastUtils.showToast(ctx.getString(R.string.toast_danmaku_send_success))
                // Reloads the whole list for this episode so the new comment appears. This
                // replaces the current list rather than appending to it.
                fetchBulletChatList(episodeId)
                onSuccess()
            }
        }
    }

    fun clearBulletChatList() {
        _bulletChatList.value = emptyList()
    }
    fun doShare(
        activity: Activity,
        platform: SharePlatform,
        playlet: PlayletInfo,
        onSuccess: () -> Unit = {},
    ) {
        launchWithLoading {
            val response = remoteRepository.getShareConfig()
            val url =
                response.result?.asJsonObject?.get("configValue")?.asJsonPrimitive?.asString
            // When the config has no usable URL, the share is skipped without any toast or
            // callback.
            if (!url.isNullOrEmpty()) {
                // The share link is the configured base URL followed directly by the user's invite
                // code, with no separator added.
                val shareUrl = "$url${GlobalData.userInfo?.inviteCode}"
                val shareContent = ShareContent(
                    playlet.safeTitle,
                    playlet.safeDescription,
                    shareUrl
                )
                ShareManager.share(activity, platform, shareContent) { success ->
                    if (success) {
                        // The server is told about the share only after the platform reports
                        // success. onSuccess waits for that server call to succeed as well.
                        launchWithLoading(showLoading = false) {
                            val shareResponse = remoteRepository.shareSuccess()
                            if (parseResponse(shareResponse)) {
                                onSuccess()
                            }
                        }
                    } else {
                        ToastUtils.showToastError(ContextUtils.getAppContext().getString(R.string.error_share_failed))
                    }
                }
            }
        }
    }

}
