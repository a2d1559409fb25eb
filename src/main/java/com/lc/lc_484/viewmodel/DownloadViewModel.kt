/*
 * Holds the state for the downloaded-novels list, one page of cached chapters, the contents of
 * chapters near the reader's position, the reading record and the chapter sort order, each exposed
 * as a StateFlow. The values are written by coroutines that the methods here start. Most data
 * comes from ChapterCacheService. When the cache has no chapters for a novel, getChapterList fills
 * it through saveAllChapter and then reads it again. Reading records are stored locally through
 * ReadingRecordDao and sent to the server separately through the repository's addReadRecord.
 */
package com.lc.lc_484.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.lc.lc_484.model.dao.ReadingRecordDao
import com.lc.lc_484.model.database.ReadingRecord
import com.lc.lc_484.model.request.ReadRecordParam
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.service.ChapterCacheService
import com.lc.lc_484.service.ChapterPagingSource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sjj.novel.view.reader.page.TxtChapter
import timber.log.Timber

@HiltViewModel
class DownloadViewModel @Inject constructor(
    private val repository: RemoteRepository,
    val cacheService: ChapterCacheService,
    val appStateRepository: AppStateRepository,
    private val chapterPagingSource: ChapterPagingSource,
    val readingRecordDao: ReadingRecordDao
) : BaseViewModel(repository) {

    /**
     * Stays null until getDownloadInfo runs, and may be null afterwards if the cache returns no
     * info.
     */
    private var _downloadNovelInfo = MutableStateFlow<NovelInfo?>(null)
    val downloadNovelInfo: StateFlow<NovelInfo?> = _downloadNovelInfo.asStateFlow()

    private val _myDownloadNovelList = MutableStateFlow<List<NovelInfo>>(emptyList())
    /**
     * Replaced as a whole by getDownloadList and narrowed by id in removeDownloadItem.
     */
    val myDownloadNovelList: StateFlow<List<NovelInfo>> =_myDownloadNovelList

    private var _chapterList = MutableStateFlow<List<ChapterInfo>>(emptyList())
    /**
     * Holds only the page last read by getChapterList. updateChapter swaps entries by id, and
     * getReadRecord seeds a missing record from its first element.
     */
    var chapterList: StateFlow<List<ChapterInfo>> =_chapterList

    // 章节内容
    private var _chapterContentList = MutableStateFlow<List<ChapterInfo>>(emptyList())
    /**
     * Written only by cacheSurroundingChaptersWithUI, which replaces the whole list with the cache
     * result.
     */
    var chapterContentList: StateFlow<List<ChapterInfo>> =_chapterContentList

    // 阅读记录
    private val _readingRecord = MutableStateFlow<ReadingRecord?>(null)
    /**
     * Null until getReadRecord or updateReadRecord sets it.
     */
    val readingRecord: StateFlow<ReadingRecord?> =_readingRecord

    // 章节排序方式 (false: 正序, true: 倒序)
    private val _isReverseOrder = MutableStateFlow(false)
    /**
     * Each change restarts the paging flow in getLocalChapterPagingData.
     */
    val isReverseOrder: StateFlow<Boolean> =_isReverseOrder

    // 总章节数
    private val _totalChapterCount = MutableStateFlow(0)
    val totalChapterCount: StateFlow<Int> =_totalChapterCount

    init {
        // Loading here means myDownloadNovelList starts filling as soon as the view model is
        // created.
        getDownloadList()
    }

    fun saveChapterList(novelId: String) {
        launchWithLoading (showLoading = false) {
            // Fetches every chapter into the cache without a loading indicator. Only on success is
            // the first page (pageNo 1, pageSize 20 by default) reloaded into chapterList.
            val isSuccess = cacheService.saveAllChapter(novelId)
            if (isSuccess) {
                getChapterList(novelId)
            }
        }
    }

    /**
     * 获取我的下载列表
     */
    fun getDownloadList() {
        Timber.d("getDownloadList")
        launch{
            _myDownloadNovelList.value = cacheService.getNovelListSync();
        }
    }

    /**
     * Runs in the caller's coroutine rather than launching its own.
     */
    suspend fun getDownloadInfo(novelId: String) {
        Timber.d("getDownloadInfo novelId = $novelId")
        _downloadNovelInfo.value = cacheService.getDownloadInfo(novelId)
    }

    /**
     * 获取章节列表
     * @param novelId 书籍ID
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    suspend fun getChapterList(novelId: String, pageNo: Int = 1, pageSize: Int = 20) {
        Timber.d("getChapterList novelId = $novelId, pageNo = $pageNo, pageSize = $pageSize")
        
        // 优先获取本地数据
        val localList = cacheService.getChapterList(novelId, pageNo, pageSize)
        
        // The cache is tried first, so the network is used only when this page comes back empty.
        if (localList.isNotEmpty()) {
            // 本地有数据，直接显示
            _chapterList.value = localList
        } else {
            // 本地无数据，从网络获取并保存
            Timber.d("本地没有章节数据，从网络获取 novelId = $novelId")
            // Clears the list before the network fetch so chapters from a previously shown novel
            // are not left on screen while it runs.
            _chapterList.value = emptyList()
            val downloadList = cacheService.saveAllChapter(novelId)
            // If saveAllChapter reports failure, chapterList stays empty.
            if (downloadList) {
                _chapterList.value =  cacheService.getChapterList(novelId,pageNo, pageSize)
            }
        }
    }

    suspend fun getChapterContentList(
        novelId: String,
        pageNo: Int = 1,
        pageSize: Int = 20
    ) {
    }

    fun removeDownloadItem(isDownloaded: Boolean, item: NovelInfo) {
        launchWithLoading {
             // The in-memory list is filtered only after the cache deletion returns, without a
             // reload from the cache.
             cacheService.deleteNovel(item.id)
             _myDownloadNovelList.update { it.filter { it.id != item.id } }
        }

    }



    fun downloadNovel(record: NovelInfo,onSuccess:()->Unit={}) {
        val novelId=record.id
        viewModelScope.launch {
            // The novel info is saved before caching starts. Progress is only logged.
            cacheService.saveNovelInfo2Db(record)
            cacheService.startCache(novelId,
                chapters = emptyList(),
                onProgressCallback = { current, total ->
                    Timber.d("downloadNovel novelId = $novelId, current = $current, total = $total")

                },
                onFinishCallback = {
                    getDownloadList()
                    onSuccess()
                },
            )

        }
    }
    fun setCurrentNovelInfo(novelInfo: NovelInfo) {
        appStateRepository.setCurrentNovelInfo(novelInfo)
    }

    fun updateChapter(chapter: ChapterInfo, onSuccess:()->Unit) {
         launchWithLoading {
             // The in-memory list takes the updated chapter before the database update. onSuccess
             // runs only after that update returns.
             _chapterList.update{ oldList ->
                 oldList.map{
                     if (it.id == chapter.id) {
                         chapter
                     } else {
                         it
                     }
                 }
             }
             cacheService.updateChapter(chapter);
             onSuccess()
         }
    }

    /**
     * 清理资源
     */
    override fun onCleared() {
        super.onCleared()
        Timber.d("ViewModel 已被清除")
    }

    // 获取本地章节的分页数据流
    fun getLocalChapterPagingData(novelId: String): Flow<PagingData<ChapterInfo>> {
        // transformLatest cancels the running paging flow whenever the order flag changes. For
        // example, false gives one paging stream, and after reverseChapterList the flag is true
        // and a fresh stream starts with isReverse = true.
        return _isReverseOrder.transformLatest { isReverse ->
            Timber.d("getLocalChapterPagingData novelId = $novelId, isReverse = $isReverse")
            emitAll(chapterPagingSource.getPagingData(novelId, isReverse))
        }
    }


    // 切换章节排序方式
    fun reverseChapterList() {
        // Each call flips the value, so the StateFlow always emits and paging always restarts.
        _isReverseOrder.value = !_isReverseOrder.value
    }

    // 在后台默默缓存（不显示进度UI）
    fun cacheSurroundingChaptersBackground(
        novelId: String,
        currentChapterNo: Int,
        cacheRange: Int = 5
    ) {
        launch {
            // The returned chapters are discarded; this call only fills the cache. With
            // currentChapterNo 10 and the default range, the log reads "10 ±5".
            cacheService.cacheSurroundingChapters(novelId, currentChapterNo, cacheRange)
            Timber.d("后台缓存完成: 章节 $currentChapterNo ±$cacheRange")
        }
    }

    // 缓存周边章节并更新章节内容列表
    fun cacheSurroundingChaptersWithUI(
        novelId: String,
        currentChapterNo: Int,
        cacheRange: Int = 5
    ) {
        launchWithLoading (showLoading = false) {
            _chapterContentList.value = cacheService.cacheSurroundingChapters(novelId, currentChapterNo, cacheRange)
            Timber.d("UI缓存完成: 章节 $currentChapterNo ±$cacheRange")
        }
    }

    suspend fun getChapterContentById(chapterId: String): ChapterInfo? {
        return cacheService.getChapterContentById(chapterId)
    }

    suspend fun getChapterContentByIds(chapterIdList: List<String>): List<ChapterInfo> {
        Timber.d("getChapterContentByIds chapterIdList = $chapterIdList")
        return cacheService.getChapterContentByIds(chapterIdList)
    }
    suspend fun fetchUpdateChapterContent(
        requestChapters: List<TxtChapter>,
        chapterIdsToFetch: List<String>
    ):Boolean {
        try {

            // Chapters are matched by id, and content is written into the TxtChapter objects in
            // place. For requests A, B and C with remote results only for B, only B's content
            // changes. Returns true even if nothing matched; false only when an exception is
            // caught.
            val remoteChapters = getChapterContentByIds(chapterIdsToFetch)
            val map = remoteChapters.associateBy { it.id }
            requestChapters.forEach { chapter ->
                map[chapter.chapterId]?.let { remote ->
                    chapter.content = remote.content
                }
            }
            return true
        } catch (e: Exception) {
            Timber.e(e, "获取章节内容失败")
        }
        return false
    }

    // 获取阅读记录
    fun getReadRecord(novelId: String) {
        Timber.d("getReadRecord novelId = $novelId")
        launch {
            // If no record is stored, one is built from the first entry of chapterList.
            // getChapterList must have filled that list first, or readingRecord ends up null.
            var oldReadingRecord= readingRecordDao.getReadingRecordByNovelIdSync(novelId)
            if(oldReadingRecord==null){
                _chapterList.value.firstOrNull()?.let {
                    oldReadingRecord= ReadingRecord(
                        bookId = it.novelId ?: "",
                        chapterId = it.id,
                        isEnd = false,
                        chapterTitle = it.title ?: ""
                    )
                    // Stores the record in a separate coroutine, and that coroutine also sets
                    // readingRecord.
                    updateReadRecord(oldReadingRecord!!)
                }

            }
            // Set whether the record was loaded, newly built or still null.
            _readingRecord.value= oldReadingRecord
        }

    }

    // 更新阅读记录（本地）
    fun updateReadRecord(currentChapter: ChapterInfo): ReadingRecord? {
        Timber.d("updateReadRecord currentChapter = $currentChapter")
        // chapterIndex is zero-based: chapterNo 1 gives 0, a null chapterNo counts as 1 and also
        // gives 0, and 0 would give -1 but is raised to 0.
        val newReadingRecord = ReadingRecord(
            bookId = currentChapter.novelId ?: "",
            chapterId = currentChapter.id,
            chapterTitle = currentChapter.title ?: "",
            chapterIndex = ((currentChapter.chapterNo ?: 1) - 1).coerceAtLeast(0)
        )
        updateReadRecord(newReadingRecord)
        // Returned at once, while the database write is still running in the launched coroutine.
        return newReadingRecord
    }

    fun updateReadRecord(readingRecord: ReadingRecord?) {
        Timber.d("updateReadRecord readingRecord = $readingRecord")
        // A null record is ignored; nothing is launched.
        readingRecord?.let {
            launch {
                // 查看是否已存在该小说的阅读记录
                val existingRecord = readingRecordDao.getReadingRecordByNovelIdSync(readingRecord.bookId)
                if (existingRecord != null) {
                    // 更新现有记录
                    readingRecordDao.updateReadingRecord(readingRecord)
                    Timber.d("更新现有阅读记录: ${readingRecord.bookId}")
                } else {
                    // 插入新记录
                    readingRecordDao.insertReadingRecord(readingRecord)
                    Timber.d("插入新阅读记录: ${readingRecord.bookId}")
                }
                // The flow is updated only after the database write returns.
                _readingRecord.value=readingRecord
            }
        }
    }
    // 更新阅读记录（调用后台接口）
    fun saveRecordWithServer(item: ChapterInfo) {
        Timber.d("saveRecordWithServer item = $item")
        // Launched and not awaited; a response that fails parseResponse is not logged here.
        launch {
            val param = ReadRecordParam(
                novelId = item.novelId,
                chapterId = item.id,
                chapterNo = item.chapterNo
            )

            val response = repository.addReadRecord(param)
            if (parseResponse(response)) {
                Timber.d("saveRecordWithServer item = ${item.id}")
            }
        }
    }

}
