/*
 * Backs another user's profile screen and its follow and fans list screens. onInit stores the
 * target user id, which every list fetch reads, then loads the profile and the first page of the
 * works and bookshelf lists. Each paged list keeps its own page counter, loading flag and no-more
 * flag. A refresh resets the counter to 1 and replaces the list; a load-more increments the
 * counter first and appends; a failed load-more steps the counter back. postFollow patches the
 * profile and both follow lists locally once the server call succeeds.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.TargetUserInfo
import com.lc.lc_484.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 他人主页：用户信息、关注/取消关注、作品（创作者小说）与书架两个列表，
 * 以及关注/粉丝列表页。每个分页列表的页码从 1 开始。
 */
@HiltViewModel
class TargetUserViewModel @Inject constructor(
    private val repository: RemoteRepository
) : BaseViewModel(repository) {

    /**
     * Null until the profile request succeeds.
     */
    private val _targetUserInfo = MutableStateFlow<TargetUserInfo?>(null)
    val targetUserInfo: StateFlow<TargetUserInfo?> = _targetUserInfo.asStateFlow()

    // 作品（创作者小说）
    private val _creatorNovelList = MutableStateFlow<List<NovelInfo>>(emptyList())
    val creatorNovelList: StateFlow<List<NovelInfo>> = _creatorNovelList.asStateFlow()
    /**
     * Compose state read by the UI; only a refresh sets it true, and it is cleared once the
     * response arrives, whatever the outcome.
     */
    val creatorDataLoading: MutableState<Boolean> = mutableStateOf(false)
    val creatorNoMore: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Last requested page. Load-more increments it before fetching, and a failed load-more
     * decrements it again.
     */
    private var creatorPage = 1

    // 书架
    private val _bookshelfNovelList = MutableStateFlow<List<NovelInfo>>(emptyList())
    val bookshelfNovelList: StateFlow<List<NovelInfo>> = _bookshelfNovelList.asStateFlow()
    val bookshelfDataLoading: MutableState<Boolean> = mutableStateOf(false)
    val bookshelfNoMore: MutableState<Boolean> = mutableStateOf(false)
    private var bookshelfPage = 1

    // 关注 / 粉丝
    private val _followList = MutableStateFlow<List<TargetUserInfo>>(emptyList())
    val followList: StateFlow<List<TargetUserInfo>> = _followList.asStateFlow()
    private val _fansList = MutableStateFlow<List<TargetUserInfo>>(emptyList())
    val fansList: StateFlow<List<TargetUserInfo>> = _fansList.asStateFlow()
    val followDataLoading: MutableState<Boolean> = mutableStateOf(false)
    val followNoMore: MutableState<Boolean> = mutableStateOf(false)
    val fansDataLoading: MutableState<Boolean> = mutableStateOf(false)
    val fansNoMore: MutableState<Boolean> = mutableStateOf(false)
    private var followPage = 1
    private var fansPage = 1
    /**
     * Page sizes last passed to getFollowList; refreshCb and loadMoreCb reuse them.
     */
    private var followPageSize = 10
    private var fansPageSize = 10

    /**
     * Shared by the profile lists and the follow/fans lists. getFollowList overwrites it, so later
     * fetches in this instance use whichever id was set last.
     */
    private var targetUserId = ""
    /**
     * Page size for works and bookshelf requests; follow and fans use their own sizes.
     */
    private val pageSize = 12

    /** 进入他人主页：用户信息与两个列表的第 1 页 */
    fun onInit(userId: String) {
        // Must be set before the refreshes below, because each fetch reads it and requests nothing
        // while it is empty.
        targetUserId = userId
        getUserInfo(userId)
        refreshCreatorNovelList()
        refreshBookshelfList()
    }

    fun getUserInfo(userId: String) {
        launchWithLoading {
            val response = repository.getUserInfoById(userId)
            if (parseResponse(response)) {
                _targetUserInfo.value = response.result
            }
        }
    }

    /**
     * 关注或取消关注（服务端按当前状态切换）。成功后同步页面上的关注状态：主页用户的粉丝数，
     * 以及关注/粉丝列表中该用户的关注标记。
     */
    fun postFollow(userId: String) {
        launchWithLoading {
            val response = repository.postFollow(userId)
            if (parseResponse(response)) {
                // Only a profile whose id matches is changed. It reads isSafeFollow as the current
                // state, then flips izFollow and takes fansCount from minusFansCount or
                // plusFansCount.
                _targetUserInfo.value = _targetUserInfo.value?.let { info ->
                    if (info.id != userId) info
                    else if (info.isSafeFollow) info.copy(izFollow = false, fansCount = info.minusFansCount())
                    else info.copy(izFollow = true, fansCount = info.plusFansCount())
                }
                // Every list entry with this id gets izFollow set to the opposite of its
                // isSafeFollow; other entries pass through unchanged.
                val toggle = { item: TargetUserInfo ->
                    if (item.id == userId) item.copy(izFollow = !item.isSafeFollow) else item
                }
                _followList.value = _followList.value.map(toggle)
                _fansList.value = _fansList.value.map(toggle)
            }
        }
    }

    // ---------------- 作品 ----------------

    fun refreshCreatorNovelList() {
        creatorPage = 1
        creatorNoMore.value = false
        // The loading flag is set here and not in load-more, so only a refresh shows the loading
        // state.
        creatorDataLoading.value = true
        fetchCreatorNovelList(creatorPage)
    }

    fun loadMoreCreatorNovelList() {
        // Pre-increment: with creatorPage at 2 this requests page 3, and the counter stays at 3
        // before the response arrives.
        if (creatorNoMore.value) return
        fetchCreatorNovelList(++creatorPage)
    }

    private fun fetchCreatorNovelList(pageNo: Int) {
        // Read once, so the request uses the id that is current when the fetch is called.
        val userId = targetUserId
        // Without an id, the loading flag is cleared and nothing is requested.
        if (userId.isEmpty()) {
            creatorDataLoading.value = false
            return
        }
        launch {
            val response = repository.getCreatorNovelListByUserId(userId, pageNo, pageSize)
            creatorDataLoading.value = false
            if (parseResponse(response)) {
                val page = response.result
                // A null page, or one whose hasMore is not true, marks the end of the list.
                creatorNoMore.value = page?.hasMore() != true
                val records = page?.records ?: emptyList()
                // Page 1 replaces the list and later pages append. For example, 12 items plus a
                // 5-item page 2 gives 17.
                _creatorNovelList.value = if (pageNo > 1) _creatorNovelList.value + records else records
            } else if (pageNo > 1) {
                // Steps back so the next load-more asks for the same page again, never going below
                // 1.
                creatorPage = (creatorPage - 1).coerceAtLeast(1)
            }
        }
    }

    // ---------------- 书架 ----------------

    fun refreshBookshelfList() {
        bookshelfPage = 1
        bookshelfNoMore.value = false
        bookshelfDataLoading.value = true
        fetchBookshelfList(bookshelfPage)
    }

    fun loadMoreBookshelfList() {
        if (bookshelfNoMore.value) return
        fetchBookshelfList(++bookshelfPage)
    }

    private fun fetchBookshelfList(pageNo: Int) {
        val userId = targetUserId
        if (userId.isEmpty()) {
            bookshelfDataLoading.value = false
            return
        }
        launch {
            val response = repository.getBookshelfList(pageNo, pageSize, userId)
            bookshelfDataLoading.value = false
            if (parseResponse(response)) {
                val page = response.result
                bookshelfNoMore.value = page?.hasMore() != true
                // Bookshelf records wrap a novel, and entries without one are dropped, so a page
                // can add fewer than pageSize items.
                val records = page?.records?.mapNotNull { it.novel } ?: emptyList()
                _bookshelfNovelList.value = if (pageNo > 1) _bookshelfNovelList.value + records else records
            } else if (pageNo > 1) {
                bookshelfPage = (bookshelfPage - 1).coerceAtLeast(1)
            }
        }
    }

    // ---------------- 关注 / 粉丝 ----------------

    /**
     * 关注（isFans = false）或粉丝（isFans = true）列表的第 1 页。userId 为空时服务端按当前登录
     * 用户查询。pageSize 记下，刷新与加载更多沿用。
     */
    fun getFollowList(isFans: Boolean, userId: String, pageSize: Int = 10) {
        // This also replaces the id used by the works and bookshelf lists.
        targetUserId = userId
        if (isFans) {
            fansPage = 1
            fansPageSize = pageSize
            fansNoMore.value = false
        } else {
            followPage = 1
            followPageSize = pageSize
            followNoMore.value = false
        }
        launch {
            // Always requests page 1 with isLoadMore false, so the result replaces the shown list.
            loadFollowList(isFans, userId, 1, pageSize, isLoadMore = false)
        }
    }

    fun refreshCb(isFans: Boolean) {
        // Only this refresh path sets a loading flag; getFollowList itself does not.
        if (isFans) fansDataLoading.value = true else followDataLoading.value = true
        // Reuses the id and the page size from the last getFollowList call.
        getFollowList(isFans, targetUserId, if (isFans) fansPageSize else followPageSize)
    }

    fun loadMoreCb(isFans: Boolean) {
        val noMore = if (isFans) fansNoMore else followNoMore
        if (noMore.value) return
        // Bumps the matching counter before the request; loadFollowList rolls it back if the
        // request fails.
        val pageNo = if (isFans) ++fansPage else ++followPage
        val size = if (isFans) fansPageSize else followPageSize
        launch {
            loadFollowList(isFans, targetUserId, pageNo, size, isLoadMore = true)
        }
    }

    /**
     * 粉丝 关注 列表  fans查询粉丝数据  follow查询关注数据
     */
    private suspend fun loadFollowList(
        isFans: Boolean,
        userId: String,
        pageNo: Int,
        pageSize: Int,
        isLoadMore: Boolean
    ) {
        // The type string tells the server whether to return fans or followed users.
        val followType = if (isFans) "fans" else "follow"
        val response = repository.getFollowListByType(
            followType,
            userId,
            pageNo,
            pageSize
        )
        // Both flags are cleared whichever list was requested, and also when the response fails.
        fansDataLoading.value = false
        followDataLoading.value = false
        if (parseResponse(response)) {
            val pageList = response.result
            // A null result counts as having no further pages.
            val hasMore = pageList?.hasMore() == true
            val records = pageList?.records ?: listOf()
            //粉丝
            if (isFans) {
                fansNoMore.value = !hasMore
                // Load-more appends this page to the shown list; otherwise the page replaces it.
                if (isLoadMore) {
                    _fansList.value = _fansList.value + records
                } else {
                    _fansList.value = records
                }
            } else {
                //关注
                followNoMore.value = !hasMore
                if (isLoadMore) {
                    _followList.value = _followList.value + records
                } else {
                    _followList.value = records
                }
            }
        } else if (isLoadMore) {
            // Only a load-more rolls back; a failed first page leaves the counter at 1.
            if (isFans) fansPage = (fansPage - 1).coerceAtLeast(1)
            else followPage = (followPage - 1).coerceAtLeast(1)
        }
    }
}
