package com.lc.lc_484.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.lc.lc_484.model.request.CommentParam
import com.lc.lc_484.model.response.MessageInfo
import com.lc.lc_484.model.response.NoticeInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 消息通知：消息分类列表（每类最后一条与未读数）、分类下的通知分页、已读、回复评论，
 * 以及“我的”页消息角标的未读总数。
 */
@HiltViewModel
class NoticeViewModel @Inject constructor(
    private val repository: RemoteRepository,
    private val appStateRepository: AppStateRepository
) : BaseViewModel(repository) {

    // 消息分类列表
    private val _noticeList = MutableStateFlow<List<NoticeInfo>>(emptyList())
    val noticeList: StateFlow<List<NoticeInfo>> = _noticeList.asStateFlow()

    // 当前分类下的通知列表
    private val _subMessageList = MutableStateFlow<List<MessageInfo>>(emptyList())
    val subMessageList: StateFlow<List<MessageInfo>> = _subMessageList.asStateFlow()

    // 未读总数（角标）
    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()

    val noticeDataLoading: MutableState<Boolean> = mutableStateOf(false)
    val noticeNoMore: MutableState<Boolean> = mutableStateOf(false)

    private var noticeType = ""
    private var noticePage = 1
    private val noticePageSize = 10

    init {
        // 未读数只对登录用户有意义：用户信息出现（登录、刷新）时取一次，退出登录时清零。
        // 登录时用户信息先于 token 写入，登录标志最后置位，所以同时等登录标志，免得无 token 请求触发 401。
        viewModelScope.launch {
            combine(appStateRepository.userInfo, appStateRepository.isLoggedIn) { user, loggedIn -> user.takeIf { loggedIn } }.collect { user ->
                if (user == null) {
                    _unreadCount.value = 0
                } else {
                    refreshUnreadCount()
                }
            }
        }
    }

    /** 取未读总数；失败时不提示，角标保持原值。 */
    fun refreshUnreadCount() {
        launch {
            val response = repository.getNoticeCount()
            if (parseResponse(response, autoHandle = false)) {
                _unreadCount.value = response.result ?: 0
            }
        }
    }

    /** 消息分类列表（消息页） */
    fun getNoticeList() {
        launchWithLoading {
            val response = repository.getMessageList()
            if (parseResponse(response)) {
                _noticeList.value = response.result ?: emptyList()
            }
        }
        refreshUnreadCount()
    }

    /** 进入某一分类：清空旧列表后从第 1 页取 */
    fun getMessageListByType(type: String) {
        if (type != noticeType) {
            _subMessageList.value = emptyList()
        }
        noticeType = type
        noticeNoMore.value = false
        noticePage = 1
        fetchNoticeList(noticePage)
    }

    fun refreshCb() {
        noticePage = 1
        noticeNoMore.value = false
        noticeDataLoading.value = true
        fetchNoticeList(noticePage)
    }

    fun loadMoreCb() {
        if (noticeNoMore.value) return
        fetchNoticeList(++noticePage)
    }

    private fun fetchNoticeList(pageNo: Int) {
        val type = noticeType
        val isLoadMore = pageNo > 1
        launchWithLoading(showLoading = !isLoadMore && _subMessageList.value.isEmpty()) {
            val response = repository.getNoticeList(type, pageNo, noticePageSize)
            noticeDataLoading.value = false
            if (parseResponse(response)) {
                val page = response.result
                noticeNoMore.value = page?.hasMore() != true
                val records = page?.records ?: emptyList()
                _subMessageList.value = if (isLoadMore) _subMessageList.value + records else records
            } else if (isLoadMore) {
                // 加载更多失败时回退页码，下次仍请求这一页
                noticePage = (noticePage - 1).coerceAtLeast(1)
            }
        }
    }

    /** 已加载通知中按 id 查找（详情页） */
    fun getNoticeInfoById(id: String): MessageInfo? =
        _subMessageList.value.firstOrNull { it.id == id }

    /** 单条已读：本地同步标记，再刷新角标 */
    fun readNotice(id: String) {
        launch {
            val response = repository.readNotice(id)
            if (parseResponse(response, autoHandle = false)) {
                _subMessageList.value = _subMessageList.value.map {
                    if (it.id == id) it.copy(izRead = 1) else it
                }
                refreshUnreadCount()
            }
        }
    }

    /** 整类已读：该分类未读数清零，再刷新角标 */
    fun readAllNotice(type: String) {
        launch {
            val response = repository.readAllNotice(type)
            if (parseResponse(response, autoHandle = false)) {
                _noticeList.value = _noticeList.value.map {
                    if (it.type == type) it.copy(count = 0) else it
                }
                refreshUnreadCount()
            }
        }
    }

    /**
     * 回复评论通知。通知的 targetId 是被评论/被回复的评论 id，作 rootId 与 parentId（服务端
     * 再归到根评论下）；targetInfo.type 是 novel / post / episode，对应评论类型 1 / 2 / 3。
     */
    fun replyComment(content: String, message: MessageInfo, onResult: (Boolean) -> Unit) {
        val commentId = message.targetId ?: ""
        val targetType = when (message.targetInfo?.type) {
            "novel" -> "1"
            "post" -> "2"
            "episode" -> "3"
            else -> ""
        }
        launchWithLoading {
            val param = CommentParam(
                targetType = targetType,
                targetId = message.targetInfo?.targetId ?: "",
                parentId = commentId,
                rootId = commentId,
                content = content
            )
            onResult(parseResponse(repository.postComment(param)))
        }
    }
}
