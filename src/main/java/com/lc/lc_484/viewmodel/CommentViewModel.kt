/*
 * Holds the paged comment list for one target at a time and the square post feed, each an
 * immutable list in a StateFlow that is replaced whole on every change. Public entry points record
 * paging state in plain fields, then a private fetch launches the request and either replaces the
 * list for page 1 or appends for later pages. Both lists share dataLoading and noMore, so a fetch
 * of either one changes both flags. Likes are toggled locally once the server accepts them,
 * including inside posts' embedded comments.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.gson.JsonObject
import com.lc.lc_484.model.request.CommentParam
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.model.response.SquarePostListInfo
import com.lc.lc_484.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 评论与广场：某个目标（小说 / 动态 / 剧集，留言板为空 id）的评论分页、评论点赞、发表评论；
 * 广场动态分页、动态点赞、发布动态。评论列表与广场列表共用 dataLoading / noMore，页码从 1 开始。
 */
@HiltViewModel
class CommentViewModel @Inject constructor(private val repository: RemoteRepository) : BaseViewModel(repository) {

    // 评论列表
    private val _commentListInfo = MutableStateFlow<List<CommentListInfo>>(emptyList())
    val commentListInfo: StateFlow<List<CommentListInfo>> = _commentListInfo.asStateFlow()

    // 广场动态列表
    private val _squareListInfo = MutableStateFlow<List<SquarePostListInfo>>(emptyList())
    val squareListInfo: StateFlow<List<SquarePostListInfo>> = _squareListInfo.asStateFlow()

    val dataLoading: MutableState<Boolean> = mutableStateOf(false)
    val noMore: MutableState<Boolean> = mutableStateOf(false)

    private var commentTargetId = ""
    private var commentType = 1
    private var commentPage = 1
    private var commentPageSize = 10
    private var squarePage = 1
    private val squarePageSize = 10

    // ---------------- 评论 ----------------

    /**
     * 评论列表第 1 页。服务端按 targetId 查询（留言板传空 id）；type 是评论类型
     * （1 小说 2 动态 3 剧集/留言板），与 id、pageSize 一起记下供刷新和加载更多使用。
     */
    fun getCommentList(id: String, page: Int = 1, pageSize: Int = 10, type: Int = commentType) {
        // Switching target or type clears the old list at once, so stale comments are not shown
        // while the new first page loads. Type is only remembered and compared here; the request
        // sends the target id, page and page size.
        if (id != commentTargetId || type != commentType) {
            _commentListInfo.value = emptyList()
        }
        commentTargetId = id
        commentType = type
        commentPage = page
        commentPageSize = pageSize
        if (page == 1) noMore.value = false
        fetchCommentList(page)
    }

    fun refreshCb() {
        commentPage = 1
        noMore.value = false
        dataLoading.value = true
        fetchCommentList(commentPage)
    }

    fun loadMoreCb() {
        if (noMore.value) return
        // Pre-increments the page before fetching: at page 2 this requests page 3, and if that
        // fails fetchCommentList steps back to 2.
        fetchCommentList(++commentPage)
    }

    private fun fetchCommentList(pageNo: Int) {
        // The target is captured before the request, so a response that arrives after
        // getCommentList has switched targets can be detected and dropped.
        val targetId = commentTargetId
        launch {
            val response = repository.getCommentList(targetId, pageNo = pageNo, pageSize = commentPageSize)
            dataLoading.value = false
            // 期间换了目标时丢弃旧应答
            if (targetId != commentTargetId) return@launch
            if (parseResponse(response)) {
                val page = response.result
                // A null page and hasMore() false both set noMore to true.
                noMore.value = page?.hasMore() != true
                val records = page?.records ?: emptyList()
                _commentListInfo.value = if (pageNo > 1) _commentListInfo.value + records else records
            } else if (pageNo > 1) {
                commentPage = (commentPage - 1).coerceAtLeast(1)
            }
        }
    }

    /** 发表评论或回复；成功后重新加载当前评论列表 */
    fun postComment(commentParam: CommentParam, onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val response = repository.postComment(commentParam)
            val success = parseResponse(response)
            // The list reloads from page 1 only when the comment belongs to the target currently
            // shown. The reload runs in its own coroutine, so onResult can fire before it
            // finishes.
            if (success && commentParam.targetId == commentTargetId) {
                commentPage = 1
                fetchCommentList(commentPage)
            }
            onResult(success)
        }
    }

    /** 评论点赞（再点取消）；成功后同步列表里该评论（含回复）的点赞状态与数量 */
    fun postCommentLike(commentId: String) {
        if (commentId.isEmpty()) return
        launch {
            if (parseResponse(repository.postCommentLike(commentId))) {
                // Square posts carry their own comments, so both lists are updated to keep every
                // visible copy in step.
                _commentListInfo.value = _commentListInfo.value.map { toggleCommentLike(it, commentId) }
                _squareListInfo.value = _squareListInfo.value.map { post ->
                    post.copy(comments = post.comments?.map { toggleCommentLike(it, commentId) })
                }
            }
        }
    }

    private fun toggleCommentLike(item: CommentListInfo, commentId: String): CommentListInfo {
        if (item.id == commentId) {
            val liked = item.liked == true
            // A null liked counts as not liked and a null count as 0. Unliking a count of 0 stays
            // at 0 instead of going to -1.
            val count = ((item.likeCount ?: 0) + if (liked) -1 else 1).coerceAtLeast(0)
            return item.copy(liked = !liked, likeCount = count)
        }
        // When this item is not the target, the method recurses into its replies, so a nested
        // reply can be toggled at any depth.
        val children = item.children ?: return item
        return item.copy(children = children.map { toggleCommentLike(it, commentId) })
    }

    // ---------------- 广场 ----------------

    fun onInit() {
        // Loads only while the feed is empty, so returning with posts already loaded keeps them.
        if (_squareListInfo.value.isEmpty()) getSquareListInfo()
    }

    /** 广场动态第 1 页 */
    fun getSquareListInfo() {
        squarePage = 1
        noMore.value = false
        fetchSquareList(squarePage)
    }

    fun refreshSquareCb() {
        dataLoading.value = true
        getSquareListInfo()
    }

    fun loadMoreSquareCb() {
        if (noMore.value) return
        fetchSquareList(++squarePage)
    }

    private fun fetchSquareList(pageNo: Int) {
        // The global loading overlay appears only for the first page of an empty feed; other loads
        // show no overlay.
        launchWithLoading(showLoading = pageNo == 1 && _squareListInfo.value.isEmpty()) {
            val response = repository.getSquarePostList(pageNo, squarePageSize)
            dataLoading.value = false
            if (parseResponse(response)) {
                val page = response.result
                noMore.value = page?.hasMore() != true
                val records = page?.records ?: emptyList()
                _squareListInfo.value = if (pageNo > 1) _squareListInfo.value + records else records
            } else if (pageNo > 1) {
                squarePage = (squarePage - 1).coerceAtLeast(1)
            }
        }
    }

    /** 动态点赞（再点取消）；成功后同步该动态的点赞状态与数量 */
    fun userPostLikes(postId: String) {
        launch {
            if (parseResponse(repository.userPostLikes(postId))) {
                _squareListInfo.value = _squareListInfo.value.map { post ->
                    if (post.id == postId) {
                        val liked = post.liked == true
                        val count = ((post.likeCount ?: 0) + if (liked) -1 else 1).coerceAtLeast(0)
                        post.copy(liked = !liked, likeCount = count)
                    } else post
                }
            }
        }
    }

    fun squarePost(
        content: String,
        mediaList: List<String>,
        status: String,
        onCallback: (Boolean) -> Unit
    ) {
        launch {
            val json = JsonObject().apply {
                addProperty("content", content)
                // Media URLs are sent as one comma-joined string, e.g. ["a.jpg", "b.jpg"] becomes
                // "a.jpg,b.jpg". onCallback is invoked only with true, after a successful reply.
                addProperty("mediaUrls", mediaList.joinToString(","))
                addProperty("status", status)
            }
            val response = repository.addSquarePost(json)
            if (parseResponse(response)) {
                onCallback(true)
            }
        }
    }
}
