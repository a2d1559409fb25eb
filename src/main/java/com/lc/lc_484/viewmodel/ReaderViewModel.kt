/*
 * Backs the reader screen: it keeps the reader display settings, the paged chapter list, top bar
 * and menu visibility, and the current chapter position as state flows for the UI. Each settings
 * change goes through an atomic update of the config flow, then saveConfig copies the new value
 * into GlobalData and MMKV. Chapter pages come from RemoteRepository, and a page counter, a
 * loading flag and a has-more flag decide whether a request may start. Chapter position is read
 * from, and sent to, the PageLoader that the view registers, and reading time is measured here and
 * handed to AppStateRepository.
 */
package com.lc.lc_484.viewmodel

import android.app.Activity

import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonArray
import com.lc.lc_484.GlobalData
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.ui.component.reader.ReadPageConfig
import com.lc.lc_484.utils.BrightnessUtils

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import sjj.novel.view.reader.page.PageLoader
import sjj.novel.view.reader.page.PageMode
import sjj.novel.view.reader.page.TxtChapter
import sjj.novel.view.reader.utils.MMKVUtils

import timber.log.Timber

@HiltViewModel
class ReaderViewModel @Inject constructor(
    private val repository: RemoteRepository,
    val appStateRepository: AppStateRepository
) : BaseViewModel(repository) {

    private var startTime = 0L
    private var hasSentData = false

    // 阅读器配置
    private val _readPageConfig = MutableStateFlow<ReadPageConfig>(ReadPageConfig())
    val readPageConfig: StateFlow<ReadPageConfig> = _readPageConfig
    @JvmField
    var pageLoader: PageLoader? = null

    //阅读器设置面板，是否展示
    private val _showTopBar = MutableStateFlow(true)
    val showTopBar: StateFlow<Boolean> = _showTopBar

    //菜单选择
    private val _menuState = MutableStateFlow(MenuState.HIDDEN)
    val menuState: StateFlow<MenuState> = _menuState

    private var _chapterList = MutableStateFlow<List<ChapterInfo>>(emptyList())
    var chapterList: StateFlow<List<ChapterInfo>> = _chapterList

    // 分页状态
    private val _currentPage = MutableStateFlow(1)
    val currentPage: StateFlow<Int> = _currentPage

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore

    val currentNovelInfo: StateFlow<NovelInfo?> = appStateRepository.currentNovelInfo

    /**
     * Starts from the process-wide config so the reader opens with the settings saveConfig last
     * stored in GlobalData.
     */
    init {
        //默认配置
        _readPageConfig.value = GlobalData.readPageConfig
    }

    // 视图层回调管理器
    private val _viewCallbacks = mutableStateMapOf<String, ((String) -> Unit)?>()

    //目录列表 的索引
    private val _currentChapterIndex = MutableStateFlow(0)
    val currentChapterIndex: StateFlow<Int> = _currentChapterIndex

    // 设置回调
    fun setCallback(
        key: String,
        callback: ((String) -> Unit)?
    ) {
        // Registering null keeps the key, but invokeCallback then does nothing for it; a later
        // call with the same key replaces the earlier callback.
        _viewCallbacks[key] = callback
    }

    // 调用视图层方法
    fun invokeCallback(
        key: String,
        type: String
    ) {
        _viewCallbacks[key]?.invoke(type)
    }

    fun startReadTime() {
        Timber.d("startReadTime")
        startTime = System.currentTimeMillis()
        Timber.d("开始计时")
    }

    fun stopReadTime() {
        Timber.d("stopReadTime")
        // Measures from the last startReadTime call, so the two calls must be paired; a second
        // stop without a new start counts the same span again and adds it to the earlier time.
        val duration = System.currentTimeMillis() - startTime
        Timber.d("stopReadTime duration = $duration")
        appStateRepository.updateReadRecordTime(duration)
    }

    override fun onCleared() {
        Timber.d("onCleared ViewModel 被清除")
        super.onCleared()
    }

    // 获取章节列表基础方法
    fun getChapterList(
        novelId: String,
        pageNo: Int = 1,
        pageSize: Int = 20,
        needContent: Boolean = true,
        loadMore: Boolean = false  // 是否加载更多
    ) {
        // 防止重复加载
        if (_isLoading.value || (!loadMore && !_hasMore.value)) return

        // The isLoading flag guards against overlapping requests. It is raised inside the
        // coroutine and lowered in finally, so a failed request still lets the next call through.
        launchWithLoading(!loadMore) {
            _isLoading.value = true
            try {
                val response = repository.getChapterList(
                    novelId = novelId,
                    flag = 0,
                    pageNo = pageNo,
                    pageSize = pageSize,
                    needContent = needContent
                )

                // When parseResponse rejects the response, the list, page number and hasMore stay
                // as they were.
                if (parseResponse(response)) {
                    val result = response.result as PageListInfo<ChapterInfo>?
                    val newChapters = result?.records ?: emptyList()

                    // Appending serves loadMoreChapters; a fresh load replaces the list, so stale
                    // pages do not mix with the new first page.
                    if (loadMore) {
                        _chapterList.value = _chapterList.value + newChapters
                    } else {
                        _chapterList.value = newChapters
                    }

                    _currentPage.value = pageNo
                    // A short page ends paging: with pageSize 20, 20 records keep hasMore true,
                    // while 13 records set it false. After that, a fresh load is blocked by the
                    // guard above until resetPaging sets hasMore back to true.
                    _hasMore.value = newChapters.size == pageSize
                }
            } finally {
                _isLoading.value = false
            }
        }
    }

    // 加载更多章节
    fun loadMoreChapters(
        novelId: String,
        pageSize: Int = 20,
        needContent: Boolean = true
    ) {
        // Asks for the page after the last one loaded. For example, with currentPage 2 this
        // requests page 3, which is then appended to the list.
        if (!_isLoading.value && _hasMore.value) {
            getChapterList(
                novelId = novelId,
                pageNo = _currentPage.value + 1,
                pageSize = pageSize,
                needContent = needContent,
                loadMore = true
            )
        }
    }

    // 重置分页状态
    fun resetPaging() {
        // Must run before a fresh load once hasMore has gone false, because getChapterList returns
        // early in that state.
        _currentPage.value = 1
        _hasMore.value = true
        _chapterList.value = emptyList()
    }

    fun getChapterContentByIds(chapterIdList: List<String>) {
        launchWithLoading {
            val jsonArray = JsonArray().apply {
                chapterIdList.forEach { add(it) }
            }
            val response = repository.getChapterContentByIds(jsonArray)
        }
    }

    fun reverseChapterList() {
        appStateRepository.reverseChapterList()
    }

    fun setPageLoader(pageLoader: PageLoader) {
        this.pageLoader = pageLoader
    }


    fun getChapterContentPage(
        pageLoader: PageLoader,
        txtChapter: TxtChapter,
        chapter: ChapterInfo
    ) {
        viewModelScope.launch {
            ensureActive()
        }

    }

    /**
     * 设置配置相关函数
     */
    fun setPageMode(mode: PageMode) = _readPageConfig.update { it.copy(pageMode = mode.ordinal) }
        .also { saveConfig() }

    fun setBackgroundColor(color: Long) =
        _readPageConfig.update { it.copy(backgroundColor = color) }.also { saveConfig() }

    fun setFontSize(size: Int) = _readPageConfig.update { it.copy(fontSize = size) }.also { saveConfig() }

    /**
     * One color is applied to both the body text and the chapter title.
     */
    fun setFontColor(color: Long) =
        _readPageConfig.update { it.copy(textColor = color, chapterColor = color) }.also { saveConfig() }

    fun setLineSpacing(spacing: Float) =
        _readPageConfig.update { it.copy(lineSpacing = spacing) }.also { saveConfig() }

    fun setTheme(themeIndex: Int) {

        // Theme index 1 picks one fixed pair of text and background colors, and every other index
        // gets the other pair. Both colors and the index are written in a single update, so
        // observers never see a mix of old and new values.
        val fontColor = when (themeIndex) {
            1 -> 0xFF999999
            else -> 0xFF333333
        }

        val backGroundColor = when (themeIndex) {
            1 -> 0xFF242424
            else -> 0xFFF2E2C0
        }

        _readPageConfig.update {
            it.copy(
                backgroundColor = backGroundColor,
                textColor = fontColor,
                chapterColor = fontColor,
                theme = themeIndex
            )
        }.also { saveConfig() }
    }

    fun setEysMode(isEysMode: Boolean) =
        _readPageConfig.update { it.copy(eysMode = isEysMode) }.also { saveConfig() }

    /**
     * 设置动作
     */
    fun toggleTopBar() {
        // Showing the bar pulls the loader's current chapter into currentChapterIndex, so the
        // catalog shows where the reader is now.
        _showTopBar.value = !_showTopBar.value
        //顶栏开启了才重新同步进度
        if (_showTopBar.value) {
            refreshChapterIndex()
        }
    }

    fun updateMenuState(menuState: MenuState) {
        _menuState.value = menuState
    }

    /**
     * 目录相关动作
     */

    //同步进度
    fun refreshChapterIndex() {
        // With no loader registered, the index falls back to 0.
        _currentChapterIndex.value = pageLoader?.chapterPos ?: 0
    }

    fun seekToChapter(index: Int) {
        Timber.d("seekToChapter index = $index")
        pageLoader?.skipToChapter(index)
        // The index is stored even when no loader is set, so the UI moves to that chapter while
        // the page content stays where it was.
        _currentChapterIndex.value = index
    }

    /**
     * 亮度相关设置
     */
    fun initializeBrightness(activity: Activity?) {
        viewModelScope.launch {
            activity?.let {
                // Starts the config from the window's present brightness, and setBrightness writes
                // that value back to the window and to storage.
                val systemBrightness = BrightnessUtils.getWindowBrightness(it)
                setBrightness(activity, systemBrightness)
            }
        }
    }

    fun setBrightness(activity: Activity?, brightness: Float?) {

        // A null brightness means automatic mode; the stored level is then set to 0.5f so the
        // config always holds a number.
        _readPageConfig.update {
            it.copy(
                autoBrightness = (brightness == null),
                brightness = brightness ?: 0.5f
            )
        }

        // The window change runs in a coroutine, while saveConfig runs right away with the config
        // already updated above.
        viewModelScope.launch {
            activity?.let {
                if (brightness == null) {
                    BrightnessUtils.resetToSystemBrightness(it)
                } else {
                    BrightnessUtils.setWindowBrightness(it, brightness)
                }
            }
        }
        saveConfig()
    }

    /**
     * 保存配置到 MMKV
     */
    fun saveConfig() {
        // Reads the public flow, which is the same object as _readPageConfig, so the value just
        // set by a synchronous update is what gets saved. It is stored under the "readerConfig"
        // key.
        val config = readPageConfig.value
        GlobalData.readPageConfig = config
        Timber.d("saveConfig readPageConfig = $config")
        MMKVUtils.putObject("readerConfig", config)
    }
}
