/*
 * Holds app-wide user, reading, bookshelf, login and payment-visibility state as StateFlows that
 * callers observe; inside this class the private mutable flows are written only by the methods
 * below. Construction restores the cached user from SPUtil, and updateUserInfo keeps that cache,
 * GlobalData.userInfo and the flow in step. List edits run inside update, so each is computed from
 * the latest list. Several switches derive their value from server input, the channel or
 * BuildConfig rather than storing it directly.
 */
package com.lc.lc_484.repository

import com.lc.lc_484.BuildConfig
import com.lc.lc_484.GlobalData
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.SPUtil
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import sjj.novel.view.reader.utils.GsonUtils
import timber.log.Timber

@Singleton
class AppStateRepository @Inject constructor() {

    // 用户信息 - 使用 StateFlow
    private val _userInfo = MutableStateFlow<UserInfo?>(null)
    val userInfo: StateFlow<UserInfo?> = _userInfo

    // 当前阅读的小说 - 使用 StateFlow
    private val _currentNovelInfo = MutableStateFlow<NovelInfo?>(null)
    var currentNovelInfo: StateFlow<NovelInfo?> = _currentNovelInfo

    // 当前阅读的草稿小说 - 使用 StateFlow
    private val _draftNovelInfo = MutableStateFlow<NovelInfo?>(null)
    var draftNovelInfo: StateFlow<NovelInfo?> = _draftNovelInfo

    // 当前小说的章节目录 - 使用 StateFlow
    private val _chapterList = MutableStateFlow<List<ChapterInfo>>(emptyList())
    var chapterList: StateFlow<List<ChapterInfo>> = _chapterList

    // 书架列表 - 使用 StateFlow
    private val _bookshelfList = MutableStateFlow<List<NovelInfo>>(emptyList())
    var bookshelfList: StateFlow<List<NovelInfo>> = _bookshelfList

    // 是否记录阅读时间
    private val _needReadRecordTime = MutableStateFlow(true)
    val needReadRecordTime: StateFlow<Boolean> = _needReadRecordTime.asStateFlow()

    // 正在阅读的时间
    private val _readRecordTime = MutableStateFlow(-1L)
    /**
     * Starts at -1 and changes only when updateReadRecordTime accepts a value.
     */
    val readRecordTime: StateFlow<Long> = _readRecordTime.asStateFlow()

    // 青少年模式
    private val _teenMode = MutableStateFlow(false)
    val teenMode: StateFlow<Boolean> = _teenMode.asStateFlow()

    // 正在编辑的章节列表
    private val _draftChapterList = MutableStateFlow<NovelInfo?>(null)
    val draftChapterList: StateFlow<NovelInfo?> = _draftChapterList.asStateFlow()

    // 是否已登录
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    // ==================== 审核模式控制（隐藏充值 & 客服） ====================
    // 隐藏充值 - 默认值取自 BuildConfig.IS_AUDIT_MODE
    private val _hidePayment = MutableStateFlow(BuildConfig.IS_AUDIT_MODE)
    val hidePayment: StateFlow<Boolean> = _hidePayment.asStateFlow()

    // 客服联系方式
    private val _customerServiceContact = MutableStateFlow<String?>(null)
    val customerServiceContact: StateFlow<String?> = _customerServiceContact.asStateFlow()

    // 是否隐藏漫剧/短剧等功能
    private val _hideDrama = MutableStateFlow(false)
    val hideDrama: StateFlow<Boolean> = _hideDrama.asStateFlow()

    init {
        // 从缓存中初始化用户信息
        val userInfoJson = SPUtil.getInstance().get<String>("userInfoKey")
        // A missing or empty cache entry leaves userInfo null; updateUserInfo(null) removes the
        // entry, so a logged-out user is not restored here.
        if (!userInfoJson.isNullOrEmpty()) {
            try {
                val info = GsonUtils.fromJson(userInfoJson, UserInfo::class.java)
                _userInfo.value = info
                GlobalData.userInfo = info
            } catch (e: Exception) {
                Timber.e(e, "Failed to load cached userInfo")
            }
        }
    }

    /**
     * 更新客服联系方式
     */
    fun updateCustomerServiceContact(contact: String?) {
        _customerServiceContact.value = contact
    }

    // ==================== 根据渠道控制付费配置 ====================
    /**
     * 服务端下发的“隐藏充值”开关：
     *  - GOOGLE 渠道：忽略服务端的值，保持当前设置
     *  - 其他渠道：若服务端有值，则以服务端为准覆盖当前值
     */
    fun updateHidePaymentFromServer(serverValue: Boolean?) {
        // A null server value keeps the current setting. For example, a non-Google channel given
        // false shows payment, while Google given false keeps the BuildConfig default, since
        // nothing else writes this flow.
        if (!AppChannel.isGoogle() && serverValue != null) {
            _hidePayment.value = serverValue
        }
    }

    /**
     * 根据服务端配置更新 hideDrama（"1"=隐藏，其他=显示）
     */
    fun updateHideNovelSwitchFromServer(configValue: String?) {
        // Only the exact string "1" hides; null, "0", "true" or any other value makes hideDrama
        // false and overwrites an earlier true.
        _hideDrama.value = (configValue == "1")
    }

    /**
     * 更新用户信息，并同步到 GlobalData 与本地缓存
     */
    fun updateUserInfo(userInfo: UserInfo?) {
        // The flow and GlobalData each receive their own copy() result, while the cache is written
        // from the argument itself.
        _userInfo.value = userInfo?.copy()
        GlobalData.userInfo = userInfo?.copy()
        // Clearing the cache on null keeps init from restoring a user who has been removed.
        if (userInfo == null) {
            SPUtil.getInstance().remove("userInfoKey")
        } else {
            SPUtil.getInstance().put("userInfoKey", GsonUtils.toJson(userInfo))
        }
    }

    /**
     * 设置当前阅读的小说
     */
    fun setCurrentNovelInfo(record: NovelInfo?) {
        _currentNovelInfo.value = record
    }

    /**
     * 设置当前阅读的草稿小说
     */
    fun setDraftNovelInfo(record: NovelInfo?) {
        _draftNovelInfo.value = record
    }

    /**
     * 设置小说目录
     */
    fun setCurrentChapterList(list: List<ChapterInfo>) {
        _chapterList.value = list
    }

    /**
     * 正序倒序小说目录
     */
    fun reverseChapterList() {
        // The reversal is computed from the current list inside update, so calling it twice
        // restores the original order.
        _chapterList.update { list ->
            list.reversed()
        }
    }

    /**
     * 更新小说目录
     */
    fun updateCurrentChapterList(record: ChapterInfo) {
        _chapterList.update { list ->
            list.map {
                // Every entry whose id matches is replaced in place and list order is kept; if
                // none match, the content is unchanged and the record is not added.
                if (it.id == record.id) record else it
            }
        }
    }

    /**
     * 设置书架列表
     */
    fun setBookshelfList(list: List<NovelInfo>) {
        _bookshelfList.value = list
    }

    /**
     * 新增或删除书架列表
     */
    fun updateBookshelfList(item: NovelInfo) {
        _bookshelfList.update { list ->
            val isContain = list.any { it.id == item.id }
            if (isContain) {
                // filter drops every entry that shares the id, so duplicates are removed together.
                list.filter { it.id != item.id }
            } else {
                list + item
            }
        }
    }

    // ==================== 阅读时间记录 ====================

    /**
     * 设置是否记录阅读时间
     */
    fun setReadRecordStatus(enabled: Boolean) {
        _needReadRecordTime.value = enabled
    }

    /**
     * 更新阅读时间
     */
    fun updateReadRecordTime(seconds: Long) {
        Timber.d("updateReadRecordTime _needReadRecordTime = ${_needReadRecordTime.value}, seconds = $seconds")
        // While recording is disabled, the new seconds are discarded rather than held, and
        // readRecordTime keeps its last accepted value.
        if (!_needReadRecordTime.value) return
        _readRecordTime.value = seconds
    }

    // ==================== 其他 API ====================

    /**
     * 设置青少年模式
     * @param teenMode 1=青少年模式, 0=正常模式
     */
    fun setTeenMode(teenMode: Int) {
        // Only 1 enables teen mode; 0, 2 or any other number selects normal mode.
        _teenMode.value = teenMode == 1
    }

    /**
     * 更新登录状态
     */
    fun updateLoggedInStatus(loggedIn: Boolean) {
        _isLoggedIn.value = loggedIn
    }
}
