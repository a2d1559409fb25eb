/*
 * Caches novels offline: chapter metadata is paged from the remote repository into ChapterDao,
 * then chapter text is fetched in batches while progress is written to CacheTaskDao and NovelDao.
 * startCache is the entry point for a full download; under a mutex it builds the chapter list,
 * taken from the caller or read back from the database after a remote refresh, and launches one
 * background job per novel, tracked in activeTasks. pauseCache, cancelCache and resumeCache act on
 * that map and on the stored task row. cacheSurroundingChapters and getChapterContentById serve
 * reading and fill in only chapters whose content is still empty.
 */
package com.lc.lc_484.service

import com.google.gson.JsonArray
import com.lc.lc_484.model.dao.CacheTaskDao
import com.lc.lc_484.model.dao.ChapterDao
import com.lc.lc_484.model.dao.NovelDao
import com.lc.lc_484.model.database.CacheStatus
import com.lc.lc_484.model.database.CacheTask
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.repository.RemoteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A singleton, so within its injection component every caller shares the same activeTasks map and
 * startLock.
 */
@Singleton
class ChapterCacheService @Inject constructor(
    private val novelDao: NovelDao,
    private val chapterDao: ChapterDao,
    private val cacheTaskDao: CacheTaskDao,
    private val repository: RemoteRepository
) {
    private val dispatcher = Dispatchers.IO
    /**
     * Maps a novelId to its running download job. The presence of a key is what isCaching reports.
     * Entries are removed when the job completes, is paused or is cancelled.
     */
    private val activeTasks: MutableMap<String, Job> = ConcurrentHashMap()
    /**
     * Serializes whole startCache calls, including any network chapter refresh, so two calls for
     * the same novel cannot both pass the isCaching check; starts for different novels also wait
     * on each other.
     */
    private val startLock = Mutex()
    private val chapterPageSize = 10 // 章节信息分页大小
    private val contentPageSize = 20 // 章节内容分页大小

    suspend fun saveNovelInfo2Db(record: NovelInfo) {
        novelDao.insert(record)
    }

    /**
     * Returns true only if at least one chapter record was inserted; a failed first request or
     * only empty pages gives false.
     */
    suspend fun saveAllChapter(novelId: String): Boolean {
        val total = fetchAllChapters(novelId)
        Timber.d("saveAllChapter novelId = $novelId, inserted $total chapters")
        return total > 0
    }

    suspend fun startCache(
        novelId: String,
        chapters: List<ChapterInfo>,
        onProgressCallback: (Int, Int) -> Unit,
        onFinishCallback: () -> Unit = {}
    ) {
        Timber.d("startCache novelId = $novelId, chapterCount = ${chapters.size}")

        startLock.withLock {
            // 检查是否已有任务
            if (isCaching(novelId)) return

            // 如果章节列表为空，先获取所有章节信息
            val finalChapters = if (chapters.isEmpty()) {
                // 先检查本地是否有章节信息
                val localChapterCount = chapterDao.getLocalChapterCount(novelId)
                // With chapters already stored, only a remote total larger than the local count
                // triggers a full re-fetch; either way the list is then read back from the
                // database.
                if (localChapterCount == 0) {
                    // 本地章节信息为空，重新获取所有章节信息
                    fetchAllChapters(novelId)
                } else {
                    // 本地章节信息不为空，检查是否需要更新
                    checkAndUpdateChapters(novelId)
                }

                // 查询本地所有章节信息
                val fetchedChapters = chapterDao.getChaptersByNovelIdSync(novelId)
                // Empty here means neither the remote fetch nor the database produced chapters, so
                // no task row is written and no job starts.
                if (fetchedChapters.isEmpty()) {
                    Timber.d("startCache novelId = $novelId, no chapters fetched")
                    return
                }
                Timber.d("startCache novelId = $novelId, fetched ${fetchedChapters.size} chapters from database")

                fetchedChapters
            } else {
                chapters
            }

            // 创建缓存任务记录
            val task = CacheTask(
                novelId = novelId,
                totalChapters = finalChapters.size,
                status = CacheStatus.DOWNLOADING
            )
            cacheTaskDao.insert(task)

            // 启动协程下载所有章节
            val job = CoroutineScope(dispatcher).launch {
                // 批量获取所有章节内容
                val chapterIds = finalChapters.map { it.id }
                val progressLock = Mutex()
                // onProgress is a plain function, so each report launches a child coroutine that
                // UNDISPATCHED starts at once, and the mutex lets only one database update and
                // callback run at a time. Because these are children of the job, they finish
                // before the job completes, so onFinishCallback runs after the last progress
                // write.
                fetchAllChaptersContent(chapterIds, onProgress = { current, total ->
                    Timber.d("startCache current = $current, total = $total")
                    launch(start = CoroutineStart.UNDISPATCHED) {
                        progressLock.withLock {
                            updateProgress(novelId, current, total)
                            onProgressCallback(current, total)
                        }
                    }
                })
            }

            // Stored while startLock is still held, so a concurrent startCache for the same novel
            // sees it through isCaching.
            activeTasks[novelId] = job

            // 完成时清理任务
            job.invokeOnCompletion {
                // Runs on normal completion, on cancellation from pauseCache or cancelCache, and
                // on failure, so onFinishCallback does not by itself mean success.
                activeTasks.remove(novelId)
                onFinishCallback.invoke()
            }
        }
    }


    /**
     * 从网络获取所有章节信息，分批次大小10,每次延迟200ms，循环获取所有章节信息并存入数据库
     */
    suspend fun fetchAllChapters(novelId: String): Int {
        var page = 1
        var total = 0
        var totalPages = 1

        while (page <= totalPages) {
            val response = repository.getChapterList(novelId, 0, page, chapterPageSize, false)
            if (response.isSuccess) {
                val pageListInfo = response.result
                val records = pageListInfo?.records
                if (!records.isNullOrEmpty()) {
                    // 存入数据库
                    chapterDao.insertChapters(records)
                    total += records.size
                    Timber.d("fetchAllChapters novelId = $novelId, page $page inserted ${records.size} chapters")
                }

                // 更新总页数和当前页
                page = (pageListInfo?.current ?: page) + 1
                // The next page comes from the server's current page. With pages = 3, page goes 1,
                // 2, 3, 4 and totalPages stays 3, so three requests are made. A failed response
                // ends the loop, and total counts only inserted records.
                totalPages = pageListInfo?.pages ?: page
            } else {
                break
            }

            // 延迟200ms
            delay(200)
        }

        return total
    }

    /**
     * onProgress(已完成数量, 总数量)
     */
    suspend fun fetchAllChaptersContent(
        chapterIds: List<String>,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ) {
        // With 45 ids the chunks are 20, 20 and 5, reported as 20/45, 40/45 and 45/45.
        val chunks = chapterIds.chunked(contentPageSize)
        var completed = 0

        chunks.forEachIndexed { index, chunk ->
            Timber.d("fetchAllChaptersContent chunks.forEachIndexed index = $index, chunk size = ${chunk.size}")
            // 批量获取
            val chapters = getChapterContentByIds(chunk)

            // 更新进度
            completed += chunk.size
            // completed grows by the chunk size whether or not the batch returned content, so
            // progress counts attempted chapters, not fetched ones.
            onProgress(completed, chapterIds.size)

            // 小延迟
            delay(30)
        }

        // 确保最终进度
        Timber.d("fetchAllChaptersContent onProgress completed: ${chapterIds.size}/${chapterIds.size}")

        // Reports the full count again after the loop, so the last total is sent twice and
        // updateProgress runs its completion branch twice.
        onProgress(chapterIds.size, chapterIds.size)
    }

    suspend fun getChapterContentByIds(chapterIdList: List<String>): List<ChapterInfo> {
        if (chapterIdList.isEmpty()) return emptyList()

        // 1. 从本地数据库获取已有章节
        val localChapters = chapterDao.getChaptersByIdsSync(chapterIdList)
            .associateBy { it.id }

        // 2. 找出缺失的章节
        val missingIds = chapterIdList.filter {
            // A chapter counts as missing when it has no local row or its stored content is null
            // or empty.
            localChapters[it]?.content.isNullOrEmpty()
        }

        Timber.d("getChapterContentByIds: 请求 ${chapterIdList.size} 章，本地缺失 ${missingIds.size} 章")

        // 3. 批量请求缺失章节内容
        if (missingIds.isNotEmpty()) {
            val ids = JsonArray()
            missingIds.forEach { ids.add(it) }
            val response = repository.getChapterContentByIds(ids)
            if (response.isSuccess) {
                val remoteChapters = response.result ?: emptyList()
                Timber.d("从网络获取了 ${remoteChapters.size} 章内容")
                // Fetched chapters are persisted before returning, which is why a later resume
                // does not request them again.
                if (remoteChapters.isNotEmpty()) chapterDao.updateChapters(remoteChapters)
                // Remote entries win over local ones, and ids found in neither are dropped. For
                // example, request [a, b, c] with a stored with text, b returned remotely and c
                // absent everywhere: the result is [a, b].
                val remoteMap = remoteChapters.associateBy { it.id }
                // 4. 返回最终合并结果（保持 chapterIds 顺序）
                val mergedList = chapterIdList.mapNotNull { id ->
                    remoteMap[id] ?: localChapters[id]
                }
                return mergedList
            }
            // On failure the method falls through to the local-only result, which still includes
            // rows whose content is empty.
            Timber.w("网络获取章节内容失败")
        }

        // 4. 返回最终合并结果（保持 chapterIds 顺序）
        return chapterIdList.mapNotNull { id -> localChapters[id] }
    }

    suspend fun updateProgress(novelId: String, current: Int, total: Int) {
        Timber.d("updateProgress novelId = $novelId, current = $current, total = $total")

        // Progress counts current and is capped at 100, so total must be non-zero. With total
        // = 100, current = 20 gives 20 * 100 / 100 = 20. The final report, current = 100, gives
        // 100.
        val progress = (current * 100 / total).coerceAtMost(100)
        cacheTaskDao.updateProgress(novelId, current, progress)

        // 判断状态
        val status = when {
            // current equal to total marks completion. A current above total, which
            // fetchAllChaptersContent does not report, maps to IDLE.
            current == total -> CacheStatus.COMPLETED
            current < total -> CacheStatus.DOWNLOADING
            else -> CacheStatus.IDLE
        }

        // The stored download count is current, the same figure used for the progress.
        novelDao.updateDownloadCount(novelId, current, status.ordinal)
        // 完成时才删除任务
        if (current == total) {
            // The task row is removed once complete, so a finished download leaves no task row
            // behind.
            cacheTaskDao.deleteByNovelId(novelId)
        }
    }

    /**
     * Cancelling the job also fires its completion handler, which removes the map entry and calls
     * onFinishCallback. The row is kept as PAUSED so that resumeCache can find it.
     */
    suspend fun pauseCache(novelId: String) {
        activeTasks[novelId]?.cancel()
        cacheTaskDao.updateStatus(novelId, CacheStatus.PAUSED)
        activeTasks.remove(novelId)
    }

    /**
     * Only a task stored as PAUSED with stored chapters is restarted. startCache gets the full
     * chapter list, but chapters that already have content are skipped by getChapterContentByIds,
     * so the download effectively continues where it stopped.
     */
    suspend fun resumeCache(novelId: String, onProgressCallback: (Int, Int) -> Unit) {
        val task = cacheTaskDao.getTaskByNovelId(novelId).first() ?: return
        val chapters = chapterDao.getChaptersByNovelId(novelId).first()

        if (task.status == CacheStatus.PAUSED && chapters.isNotEmpty()) {
            startCache(novelId, chapters, onProgressCallback)
        }
    }

    /**
     * Unlike pauseCache, this deletes the task row, so a later resumeCache stops at its null
     * check.
     */
    suspend fun cancelCache(novelId: String) {
        activeTasks[novelId]?.cancel()
        cacheTaskDao.deleteByNovelId(novelId)
        activeTasks.remove(novelId)
    }

    fun isCaching(novelId: String): Boolean {
        return activeTasks.containsKey(novelId)
    }

    fun getCacheTask(novelId: String): Flow<CacheTask?> {
        return cacheTaskDao.getTaskByNovelId(novelId)
    }

    fun getAllCacheTasks(): Flow<List<CacheTask>> {
        return cacheTaskDao.getAllTasks()
    }

    // ==============================以下是数据库操作==========================

    suspend fun getNovelListSync(): List<NovelInfo> {
        return novelDao.getAllSync()
    }

    suspend fun getDownloadInfo(novelId: String): NovelInfo? {
        return novelDao.getByIdSync(novelId)
    }

    suspend fun deleteNovel(novelId: String): Int {
        return novelDao.deleteById(novelId)
    }

    suspend fun getChapterList(novelId: String, pageNo: Int = 1, pageSize: Int = 20): List<ChapterInfo> {
        return chapterDao.getChaptersByNovelIdSync(novelId = novelId)
    }

    suspend fun getChapterContentList(novelId: String, pageNo: Int = 1, pageSize: Int = 20): List<ChapterInfo> {
        return chapterDao.getChaptersByNovelIdSync(novelId = novelId)
    }

    /**
     * 检查网络章节总数，如果网络章节数大于本地章节数，则重新获取所有章节信息，返回是否插入了章节
     */
    suspend fun checkAndUpdateChapters(
        novelId: String
    ): Boolean {
        val localChapterCount = chapterDao.getLocalChapterCount(novelId)
        Timber.d("checkAndUpdateChapters novelId = $novelId, localChapterCount = $localChapterCount")
        // Requests page 1 with page size 1 only to read the server's total. A failed request, or a
        // total not above the local count, returns false without fetching.
        val response = repository.getChapterList(novelId, 0, 1, 1, false)
        if (response.isSuccess) {
            val pageListInfo = response.result
            val totalChapter = pageListInfo?.total ?: 0
            Timber.d("checkAndUpdateChapters novelId = $novelId, totalChapter = $totalChapter")
            if (totalChapter > localChapterCount) {
                // 网络章节数大于本地章节数，则重新获取
                Timber.d("checkAndUpdateChapters novelId = $novelId, need update chapters")
                val total = fetchAllChapters(novelId)
                Timber.d("checkAndUpdateChapters novelId = $novelId, update chapters success, inserted $total chapters")
                return total > 0
            }
        }
        return false
    }


    suspend fun cacheSurroundingChapters(
        novelId: String,
        currentChapterNo: Int,
        cacheRange: Int = 5
    ): List<ChapterInfo> {
        Timber.d("cacheSurroundingChapters novelId = $novelId, currentChapterNo = $currentChapterNo, cacheRange = $cacheRange")
        // 计算需要缓存的章节范围
        val startChapterNo = (currentChapterNo - cacheRange).coerceAtLeast(1)
        // With currentChapterNo = 3 and cacheRange = 5, the window is 1 to 8. The lower bound is
        // clamped to 1, but the upper bound is not limited to the chapter count.
        val endChapterNo = currentChapterNo + cacheRange
        // 查询本地数据库中在指定范围内的章节信息
        var chapters = chapterDao.getChaptersByNovelIdAndRangeSync(novelId, startChapterNo, endChapterNo)
        // An empty window triggers one full chapter-list fetch, and the same range is then queried
        // again.
        if (chapters.isEmpty()) {
            Timber.d(
                "cacheSurroundingChapters: No chapters found in range $startChapterNo-$endChapterNo for novel $novelId"
            )
            // 从网络获取所有章节信息
            fetchAllChapters(novelId)
            // 再次查询指定范围内的章节信息
            chapters = chapterDao.getChaptersByNovelIdAndRangeSync(novelId, startChapterNo, endChapterNo)
            if (chapters.isEmpty()) {
                Timber.d(
                    "cacheSurroundingChapters: Still no chapters found after fetchAllChapters"
                )
                return emptyList()
            }
        }
        // 查找没有内容的章节
        val noContentChapters = chapters.filter { it.content.isNullOrEmpty() }
        Timber.d("cacheSurroundingChapters noContentChapters = ${noContentChapters.size}")
        // Returns without any network work when every chapter in the window already has text.
        if (noContentChapters.isEmpty()) return chapters
        // 提取章节ID列表
        val chapterIds = noContentChapters.map { it.id }
        Timber.d("cacheSurroundingChapters chapterIds = ${chapterIds.size}")
        // 批量获取章节内容
        fetchAllChaptersContent(chapterIds, onProgress = { current, total ->
            Timber.d("cacheSurroundingChapters progress: $current/$total")
        })
        // 重新查询缓存后的章节信息
        Timber.d("cacheSurroundingChapters completed, cached ${chapters.size} chapters for novel $novelId")
        // Re-read from the database because getChapterContentByIds stored the fetched text, while
        // the earlier chapters list still holds the empty rows.
        val resultList = chapterDao.getChaptersByNovelIdAndRangeSync(novelId, startChapterNo, endChapterNo)
        Timber.d("cacheSurroundingChapters resultList = ${resultList.size}")
        return resultList
    }

    suspend fun getChapterContentById(chapterId: String): ChapterInfo? {
        Timber.d("getChapterContentById chapterId = $chapterId")
        // 尝试从本地数据库获取章节信息
        val localChapter = chapterDao.getChapterByIdSync(chapterId)
        // Only non-empty local content is returned directly; a row with empty text goes to the
        // network.
        if (localChapter?.content?.isNotEmpty() == true) {
            // 本地已有完整内容，直接返回
            return localChapter
        }
        // 如果本地没有完整内容，从网络获取
        val chapters = getChapterContentByIds(listOf(chapterId))
        // getChapterContentByIds has already written fetched chapters through updateChapters. This
        // writes the chapter again, and inserts it when no local row existed.
        if (chapters.isNotEmpty() && !chapters[0].content.isNullOrEmpty()) {
            // This is the chapter with its content.
            val chapter = chapters[0]
            // 将网络获取的内容更新到本地数据库
            if (localChapter != null) {
                chapterDao.updateChapter(chapter)
            } else {
                chapterDao.insertChapter(chapter)
            }
            return chapter
        }
        // 若网络获取失败，返回null
        return null
    }


    suspend fun updateChapter(chapterInfo: ChapterInfo) {
        chapterDao.updateChapter(chapterInfo)
    }
}
