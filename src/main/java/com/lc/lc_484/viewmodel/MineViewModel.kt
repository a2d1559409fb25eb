/*
 * Holds the state and server calls behind the user's own area: profile, bookshelf and reading
 * history with paging and multi-select delete, bank cards, invitations, feedback types, teen mode,
 * and a share image rendered off-screen. Each request goes through the inherited launchWithLoading
 * and parseResponse, and on success writes into a private MutableStateFlow or Compose state that
 * screens read through read-only views. Profile, bookshelf, teen mode and customer-service contact
 * are kept in AppStateRepository, so writes made here show up in every screen reading that
 * repository. Each paged list keeps its own page counter: refresh resets it to 1, and load-more
 * raises it before the request and lowers it again if the request fails. Deletion works from one
 * selection list that both tabs share.
 */
package com.lc.lc_484.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.lc.lc_484.ext.findActivity
import com.lc.lc_484.model.request.BankBindParam
import com.lc.lc_484.model.request.FeedbackParam
import com.lc.lc_484.model.request.RealNameParam
import com.lc.lc_484.model.request.UserUpdateParam
import com.lc.lc_484.model.response.BankCardInfo
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.FeedType
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.TargetUserInfo
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltViewModel
class MineViewModel @Inject constructor(
    private val repository: RemoteRepository,
    val appStateRepository: AppStateRepository
) : BaseViewModel(repository) {
    /**
     * Own profile, held in AppStateRepository; getUserData is what refreshes it, including after a
     * profile or phone change.
     */
    val userInfo = appStateRepository.userInfo

    /**
     * Profile of another user fetched by id through getUserInfo, kept apart from the own profile
     * in userInfo.
     */
    private val _targetUserInfo = MutableStateFlow<TargetUserInfo?>(null)
    val targetUserInfo: StateFlow<TargetUserInfo?> = _targetUserInfo

    private val _categoryList = MutableStateFlow<List<CategoryInfo>>(emptyList())
    val categoryList: StateFlow<List<CategoryInfo>> = _categoryList

    /**
     * This class only ever sets these loading flags to false, once a list response arrives,
     * whether it succeeded or not.
     */
    val bookshelfDataLoading = mutableStateOf(false)
    /**
     * A noMore flag becomes true only when the server reports hasMore() as false; a null result
     * leaves it false.
     */
    val bookshelfNoMore = mutableStateOf(false)
    val readRecordDataLoading = mutableStateOf(false)
    val readRecordNoMore = mutableStateOf(false)

    private val _isBookshelfMode = MutableStateFlow(true)
    val isBookshelfModel: StateFlow<Boolean> = _isBookshelfMode

    /**
     * Bookshelf items live in AppStateRepository, so paging and deletes here write back through
     * setBookshelfList rather than a local flow.
     */
    val bookshelfList = appStateRepository.bookshelfList

    private val _readRecordList = MutableStateFlow<List<NovelInfo>>(emptyList())
    val readRecordList: StateFlow<List<NovelInfo>> = _readRecordList

    private val _isDeleteState = MutableStateFlow(false)
    val isDeleteState: StateFlow<Boolean> = _isDeleteState

    /**
     * Items chosen for deletion, matched by id; one list serves whichever tab is active.
     */
    private val _bookDeleteList = MutableStateFlow<List<NovelInfo>>(emptyList())
    val bookDeleteList: StateFlow<List<NovelInfo>> = _bookDeleteList

    private val _bankCardList = MutableStateFlow<List<BankCardInfo>>(emptyList())
    val bankCardList: StateFlow<List<BankCardInfo>> = _bankCardList.asStateFlow()

    private val _invitedList = MutableStateFlow<List<UserInfo>>(emptyList())
    val invitedList: StateFlow<List<UserInfo>> = _invitedList.asStateFlow()

    private val _feedTypeList = MutableStateFlow<List<FeedType>>(emptyList())
    val feedTypeList: StateFlow<List<FeedType>> = _feedTypeList.asStateFlow()

    val teenMode: StateFlow<Boolean> = appStateRepository.teenMode

    val invitedDataLoading = mutableStateOf(false)
    val invitedNoMore = mutableStateOf(false)

    var isInitialized by mutableStateOf(false)

    private val _selectImage = MutableStateFlow<Uri?>(null)
    val selectImage: StateFlow<Uri?> = _selectImage.asStateFlow()
    private val _cropImage = MutableStateFlow<Uri?>(null)
    val cropImage: StateFlow<Uri?> = _cropImage.asStateFlow()

    var shareUrl = mutableStateOf("")
    var reward = mutableStateOf("")

    /**
     * Page last requested for each list; refreshCb and loadMoreCb move these before calling the
     * loaders.
     */
    var bookshelfPage = 1
    var readRecordPage = 1

    /**
     * True only when every item of the list on screen is in the delete list, so the "select all"
     * box tracks the current tab. Items are matched by id: with 10 shelf books and all 10
     * selected it is true, and switching to a 3-item reading history makes it false.
     */
    val isAllSelected: StateFlow<Boolean> = combine(
        _isBookshelfMode, _readRecordList, bookshelfList, _bookDeleteList
    ) { isBookshelf, readList, bookshelfList, deleteList ->
        val currentList = if (isBookshelf) bookshelfList else readList
        // An empty tab reports false, so the select-all box is unchecked when there is nothing to
        // select.
        if (currentList.isEmpty()) return@combine false
        currentList.all { item -> deleteList.any { it.id == item.id } }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    var invitePage = 1

    fun onInit() {
        getUserData()
        loadCustomerServiceEmail()
        isInitialized = true
    }

    fun loadCustomerServiceEmail() {
        // Skips the request when a non-blank contact is already stored, so repeat calls cost
        // nothing.
        if (!appStateRepository.customerServiceContact.value.isNullOrBlank()) return
        launchWithLoading(false) {
            val res = repository.getCustomerServiceConfig()
            if (parseResponse(res)) {
                // A blank contact from the server is stored as null rather than as blank text.
                val contact = res.result?.safeContactValue?.takeIf { it.isNotBlank() }
                appStateRepository.updateCustomerServiceContact(contact)
            }
        }
    }

    fun getUserData(onSuccess: () -> Unit = {}) {
        launchWithLoading(false) {
            val res = repository.getUserInfo()
            if (parseResponse(res)) {
                appStateRepository.updateUserInfo(res.result)
                onSuccess()
            }
        }
    }

    fun getUserInfo(targetId: String) {
        launchWithLoading {
            val res = repository.getUserInfoById(targetId)
            if (parseResponse(res)) {
                _targetUserInfo.value = res.result
            }
        }
    }

    fun getShareConfig() {
        launchWithLoading {
            val res = repository.getShareConfig()
            val jsonObj = res.result
            // Reads the "configValue" member of the returned JSON object as a string, falling back
            // to an empty value when the result or member is missing.
            shareUrl.value = jsonObj?.asJsonObject?.get("configValue")?.asJsonPrimitive?.asString ?: ""
        }
    }

    fun getRewardConfig() {
        launchWithLoading {
            val res = repository.getRewardConfig()
            val jsonObj = res.result
            reward.value = jsonObj?.asJsonObject?.get("configValue")?.asJsonPrimitive?.asString ?: ""
        }
    }

    fun bindInviteCode(inviteCode: String, onSuccess: () -> Unit) {
        launchWithLoading {
            val res = repository.bindInviteCode(inviteCode)
            if (parseResponse(res)) {
                onSuccess()
            }
        }
    }

    /**
     * 修改用户信息 (自动刷新版)
     */
    fun modifyUserInfo(param: UserUpdateParam, onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val res = repository.updateUserInfo(param)
            if (parseResponse(res)) {
                // Re-fetches the shared profile so every screen sees the updated fields.
                getUserData()
                onResult(true) // 通知成功
            } else {
                onResult(false) // 通知失败
            }
        }
    }

    /**
     * 换绑/绑定手机号
     */
    fun bindPhone(
        isOldPhone: Boolean, phoneNum: String, verifyCode: String, onResult: (Boolean) -> Unit
    ) {
        launchWithLoading {
            // The +86 prefix is added only when missing: "1234" becomes "+861234", while "+861234"
            // is kept as is.
            val newPhone = if (phoneNum.startsWith("+86")) phoneNum else "+86$phoneNum"
            /** 绑定手机号（新手机号或原手机号验证） */
            val json = com.google.gson.JsonObject().apply {
                // Verifying the old number sends it exactly as entered; only a new number is sent
                // with the prefix.
                addProperty("phoneNumber", if (isOldPhone) phoneNum else newPhone)
                addProperty("verifyCode", verifyCode)
                // The event value tells the server which of the two verification steps this call
                // is.
                addProperty("event", if (isOldPhone) "verifyOld" else "verifyNew")
            }
            val res = repository.bindPhone(json)
            if (parseResponse(res)) {
                getUserData()
                onResult(true)
            } else {
                onResult(false)
            }
        }
    }

    fun updateBookshelfMode(isBookshelf: Boolean) {
        // A selection left from the other tab is dropped, so a delete never sends its ids.
        if (_isBookshelfMode.value != isBookshelf) _bookDeleteList.value = emptyList()
        _isBookshelfMode.value = isBookshelf
    }

    fun refreshCb(isBookShelf: Boolean) {
        if (isBookShelf) {
            bookshelfPage = 1
            getBookshelfList(bookshelfPage)
        } else {
            readRecordPage = 1
            getReadRecordList(readRecordPage)
        }
    }

    /**
     * The page counter is incremented before the request; a failed load-more steps it back.
     */
    fun loadMoreCb(isBookShelf: Boolean) {
        if (isBookShelf) {
            bookshelfPage++
            getBookshelfList(bookshelfPage)
        } else {
            readRecordPage++
            getReadRecordList(readRecordPage)
        }
    }

    // 获取书架列表接口
    fun getBookshelfList(pageNo: Int = 1, pageSize: Int = 10) {
        // Any page above 1 counts as load-more; the flag passed to launchWithLoading is true only
        // for a first-page load.
        val isLoadMore = pageNo > 1
        launchWithLoading(!isLoadMore) {
            val res = repository.getBookshelfList(pageNo, pageSize)
            bookshelfDataLoading.value = false
            if (parseResponse(res)) {
                // Records without a novel are dropped, so a page may yield fewer items than
                // pageSize.
                val list = res.result?.records?.mapNotNull { it.novel } ?: emptyList()
                bookshelfNoMore.value = res.result?.hasMore() == false
                if (isLoadMore) {
                    // Load-more appends to the shared list: 10 shelf books plus a page of 10 gives
                    // 20.
                    appStateRepository.setBookshelfList(bookshelfList.value + list)
                } else {
                    appStateRepository.setBookshelfList(list)
                }
            } else if (isLoadMore) {
                // Undoes the increment from loadMoreCb: a failed page 3 sets the counter back to
                // 2, so the next load-more retries page 3; it never drops below 1.
                bookshelfPage = (bookshelfPage - 1).coerceAtLeast(1)
            }
        }
    }

    // 获取历史记录列表
    fun getReadRecordList(pageNo: Int = 1, pageSize: Int = 10) {
        val isLoadMore = pageNo > 1
        launchWithLoading(!isLoadMore) {
            val res = repository.getReadRecordList(pageNo, pageSize)
            // Cleared before the result is checked, so a failed request also ends the loading
            // state.
            readRecordDataLoading.value = false
            if (parseResponse(res)) {
                val list = res.result?.records?.mapNotNull { it.novel } ?: emptyList()
                readRecordNoMore.value = res.result?.hasMore() == false
                if (isLoadMore) {
                    // Appends the new page to the history already shown; a first-page load
                    // replaces it instead.
                    _readRecordList.value = _readRecordList.value + list
                } else {
                    _readRecordList.value = list
                }
            } else if (isLoadMore) {
                // Same rollback as the bookshelf: a failed page 2 returns the counter to 1.
                readRecordPage = (readRecordPage - 1).coerceAtLeast(1)
            }
        }
    }

    fun updateDeleteState(isDelete: Boolean) {
        _isDeleteState.value = isDelete
    }

    fun updateDeleteList(item: NovelInfo) {
        _bookDeleteList.update { currentList ->
            if (currentList.any { it.id == item.id }) {
                currentList.filter { it.id != item.id }
            } else {
                currentList + item
            }
        }
    }

    fun checkedDeleteAll(isBookshelf: Boolean, isChecked: Boolean) {
        if (isChecked) {
            if (isBookshelf) {
                // Copies the list as it is now; items loaded by a later page are not selected.
                _bookDeleteList.value = bookshelfList.value
            } else {
                _bookDeleteList.value = readRecordList.value
            }
        } else {
            _bookDeleteList.value = emptyList()
        }
    }

    fun updateBookshelfList(item: NovelInfo) {
        appStateRepository.updateBookshelfList(item)
    }

    // 更新历史记录状态
    fun updateReadRecord(item: NovelInfo) {
        // Replaces the entry with the same id by a copy marked checked; other entries are
        // unchanged, and an unknown id changes nothing.
        _readRecordList.update { list ->
            list.map { if (it.id == item.id) it.copy(isChecked = true) else it }
        }
    }

    fun onDeleteData(isBookshelf: Boolean, onResult: (Boolean) -> Unit) {
        // Entries without an id are left out of the request.
        val ids = _bookDeleteList.value.mapNotNull { it.id }
        if (isBookshelf) deleteBookshelf(ids, onResult)
        else deleteReadRecord(ids, onResult)
    }

    /**
     * 删除历史阅读记录
     * @param novelIdList 小说Id列表
     */
    private fun deleteReadRecord(novelIdList: List<String>, onResult: (Boolean) -> Unit) {
        launchWithLoading {
            // Ids are sent as one comma-separated string, e.g. ["a","b"] becomes "a,b".
            val idsString = novelIdList.joinToString(",")
            val success = parseResponse(repository.deleteReadRecord(idsString))
            if (success) {
                // The local list is trimmed to match the server instead of being fetched again,
                // and the selection is cleared.
                val updated = _readRecordList.value.filter { it.id !in novelIdList }
                _readRecordList.value = updated
                _bookDeleteList.value = emptyList()
                // onResult is invoked only on success.
                onResult(true)
            }
        }
    }

    /**
     * 从我的书架删除阅读小说
     * @param novelIdList 小说Id列表
     */
    private fun deleteBookshelf(novelIdList: List<String>, onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val idsString = novelIdList.joinToString(",")
            val success = parseResponse(repository.deleteBookshelf(idsString))
            if (success) {
                // Filters the shared bookshelf and writes it back through the repository, so other
                // screens drop the deleted books too.
                val updated = bookshelfList.value.filter { it.id !in novelIdList }
                appStateRepository.setBookshelfList(updated)
                _bookDeleteList.value = emptyList()
                onResult(true)
            }
        }
    }

    fun realNameAuth(realNameParam: RealNameParam, onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val res = repository.realNameAuth(realNameParam)
            if (parseResponse(res)) {
                onResult(true)
            } else {
                onResult(false)
            }
        }
    }

    fun feedback(feedbackParam: FeedbackParam, onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val res = repository.feedback(feedbackParam)
            if (parseResponse(res)) {
                // As with deletes, onResult is called only when the server accepts the feedback.
                onResult(true)
            }
        }
    }

    // 获取银行卡列表
    fun getBankCardList() {
        launchWithLoading {
            val res = repository.getBankCardList()
            if (parseResponse(res)) {
                // A successful reply with no result clears the list.
                _bankCardList.value = res.result ?: emptyList()
            }
        }
    }

    // 绑定新卡
    fun bindBankCard(param: BankBindParam, onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val res = repository.bindBankCard(param)
            // Reports the outcome without reloading the card list; the caller decides whether to
            // refresh.
            onResult(parseResponse(res))
        }
    }

    // 删除银行卡
    fun deleteBankCard(id: String, onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val res = repository.deleteBankCard(id)
            onResult(parseResponse(res))
        }
    }

    // 设置默认卡
    fun setDefaultCard(bankCardId: String) {
        launchWithLoading {
            val res = repository.setDefaultCard(bankCardId)
            if (parseResponse(res)) {
                // Reloads the cards so the new default shows without a manual refresh.
                getBankCardList() // 自动刷新
            }
        }
    }

    fun refreshInvitedList() {
        invitedDataLoading.value = true
        // Refresh always restarts from the first page.
        invitePage = 1
        getMyTeam(invitePage)
    }

    fun loadInvitedMore() {
        invitedDataLoading.value = false
        invitePage++
        getMyTeam(invitePage)
    }

    // 获取邀请列表
    fun getMyTeam(pageNo: Int = 1) {
        val isLoadMore = pageNo > 1
        launchWithLoading {
            val res = repository.getMyTeam(1, pageNo)
            invitedDataLoading.value = false
            if (parseResponse(res)) {
                val list = res.result?.records ?: emptyList()
                // True only when the server reports no more records; a null result leaves it
                // false.
                invitedNoMore.value = res.result?.hasMore() == false
                if (isLoadMore) {
                    // Load-more appends to the invited users already shown; page 1 replaces them.
                    _invitedList.value = _invitedList.value + list
                } else {
                    _invitedList.value = list
                }
            } else if (isLoadMore) {
                // A failed load-more steps the counter back, never below 1.
                invitePage = (invitePage - 1).coerceAtLeast(1)
            }
        }
    }

    // 获取青少年模式状态
    fun getTeenMode() {
        launchWithLoading {
            val res = repository.getTeenMode()
            if (parseResponse(res)) {
                // 1 为开启，2 为关闭；未返回时按关闭处理
                val remoteMode = res.result ?: 2
                // The numeric code is stored in AppStateRepository, which exposes it as the
                // Boolean teenMode flow.
                appStateRepository.setTeenMode(remoteMode)
            }
        }
    }

    // 设置青少年模式
    fun setTeenMode(enabled: Boolean, onSuccess: () -> Unit) {
        launchWithLoading {
            // 逻辑：开启传 1，关闭传 2
            val modeValue = if (enabled) 1 else 2
            val res = repository.setTeenMode(modeValue)
            if (parseResponse(res)) {
                // 成功后重新请求一次状态，确保同步
                getTeenMode()
                onSuccess()
            }
        }
    }

    fun getFeedTypeList() {
        launchWithLoading {
            val res = repository.getFeedTypeList()
            if (parseResponse(res)) {
                _feedTypeList.value = res.result ?: emptyList()
            }
        }
    }

    fun generateShareBitmapInBackground(
        context: Context, onGenerated: (Bitmap) -> Unit, onFailed: () -> Unit = {}, content: @Composable () -> Unit
    ) {
        val activity = context.findActivity()
        // Without an Activity there is no window to compose the ComposeView in, so generation
        // fails at once.
        if (activity == null) {
            Timber.e("generateShareBitmapInBackground: activity is null")
            onFailed()
            return
        }

        // Views may only be created, measured and drawn on the main thread, hence
        // Dispatchers.Main.
        viewModelScope.launch(Dispatchers.Main) {
            // Compose composes only in a view attached to a window: the ComposeView sits in the
            // activity's content view, GONE (neither shown nor laid out by it), until it is drawn.
            val host = activity.findViewById<ViewGroup>(android.R.id.content)
            // 1. 一次性创建在这个协程中 (Scope 可控)
            val composeView = ComposeView(activity).apply { visibility = View.GONE }
            try {
                composeView.apply {
                    // as? gives null when the activity does not implement LifecycleOwner or
                    // SavedStateRegistryOwner, and null is then set as the owner.
                    setViewTreeLifecycleOwner(activity as? LifecycleOwner)
                    setViewTreeSavedStateRegistryOwner(activity as? SavedStateRegistryOwner)
                    // With no content view found, the ComposeView is never attached to the window.
                    host?.addView(this)

                    setContent { content() }
                    // Width is fixed at exactly 1080 pixels while height is unspecified, so the
                    // content decides how tall the image is: content needing 2400 pixels yields a
                    // 1080 by 2400 bitmap.
                    measure(
                        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    // Lays the view out at its measured size so draw covers the whole content.
                    layout(0, 0, measuredWidth, measuredHeight)
                }

                // 2. 处理 Bitmap (View 必须在主线程绘制)
                val softBitmap = withContext(Dispatchers.Main) {
                    val width = composeView.measuredWidth
                    val height = composeView.measuredHeight
                    // Android's createBitmap throws for a zero width or height; such an exception
                    // is caught below and ends in onFailed.
                    createBitmap(width, height).applyCanvas {
                        composeView.draw(this)
                    }
                }

                onGenerated(softBitmap)
            } catch (e: Exception) {
                e.printStackTrace()
                onFailed()
            } finally {
                // Runs after success and failure alike, so the hidden view never stays in the
                // activity's layout.
                host?.removeView(composeView)
            }
        }
    }

    fun updateSelectedImage(selected: Uri?) {
        // Image picked by the user; null clears it.
        _selectImage.value = selected
    }

    fun updateCroppedImage(selected: Uri?) {
        // Result of cropping the picked image; null clears it.
        _cropImage.value = selected
    }
}
