/*
 * Backs the novel detail screen: it exposes the current novel, chapter list, bookshelf and
 * read-time state held in AppStateRepository, and runs network actions that write their results
 * back into that repository. Each action runs inside launchWithLoading, and parseResponse decides
 * whether the follow-up state update and callback happen. Read time is also kept in MMKV under
 * "pendingReadTime" as "date|seconds". savePendingReadTime adds to that entry, recordReadTime
 * reports seconds and then subtracts them, and init reports whatever is still stored for today.
 */
package com.lc.lc_484.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.google.gson.JsonObject
import com.lc.lc_484.R
import com.lc.lc_484.model.request.NovelUnlockParam
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.service.ChapterCacheService
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import sjj.novel.view.reader.utils.MMKVUtils
import timber.log.Timber
import unnamed.DateTimeUtils

@HiltViewModel
class NovelDetailViewModel @Inject constructor(
    private val repository: RemoteRepository,
    val appStateRepository: AppStateRepository,
    val cacheService: ChapterCacheService
) : BaseViewModel(repository) {
    // 获取当前小说详情
    val currentNovelItem = appStateRepository.currentNovelInfo
    // 获取章节列表
    val chapterList = appStateRepository.chapterList
    // 获取书架数据
    val bookshelfList = appStateRepository.bookshelfList
    // 获取小说已阅读时间
    val readRecordTime = appStateRepository.readRecordTime

    val dataLoading = mutableStateOf(false)
    val noMore = mutableStateOf(false)
    var chapterPage = 1
    var novelId = ""

    /**
     * Runs once when the ViewModel is created, so same-day seconds left over from an earlier
     * session that failed to report are sent again.
     */
    init {
        // 启动时尝试上报待上报的阅读时间
        reportPendingReadTime()
    }

    fun fetchData(novelId: String) {
        Timber.d("fetchData novelId = $novelId")
        // getNovelInfo starts its own launchWithLoading block, so this outer block only starts
        // that inner request.
        launchWithLoading {
            // 获取小说信息
            getNovelInfo(novelId)
        }
    }

    /**
     * 获取小说详情
     */
    fun getNovelInfo(novelId: String, view: Int = 1) {
        launchWithLoading {
            val response = repository.getNovelInfoById(novelId, view)
            val success = parseResponse(response)
            if (success) {
                // Only a successful response replaces the shared novel info, so currentNovelItem
                // keeps its old value when the request fails.
                appStateRepository.setCurrentNovelInfo(response.result)
            }
        }
    }

    fun unlockChapter(chapter: ChapterInfo, onCallback: (Boolean) -> Unit) {
        launchWithLoading {
            val param = NovelUnlockParam(
                chapterId = chapter.id,
                novelId = chapter.novelId
            )
            val response = repository.unlockChapter(param)
            val success = parseResponse(response)
            if (success) {
                // Putting an unlocked copy into the shared chapter list lets observers see the
                // unlock without fetching the list again.
                appStateRepository.updateCurrentChapterList(
                    chapter.copy(
                        unlocked = true
                    )
                )
                onCallback(true)
            } else {
                onCallback(false)
            }
        }
    }

    fun addBookshelf(novelItem: NovelInfo, onSuccess: () -> Unit = {}) {
        launchWithLoading {
            val params = JsonObject()
            // A null onBookshelf counts as not on the shelf, so the call adds the novel rather
            // than removing it.
            if (novelItem.onBookshelf != true) {
                params.addProperty("novelId", novelItem.id)
                val response = repository.addBookshelf(params)
                val success = parseResponse(response)
                if (success) {
                    ToastUtils.showToast(ContextUtils.getAppContext().getString(R.string.status_added_to_bookshelf))
                    // collectNum is adjusted locally instead of being fetched again; a count of 5
                    // becomes 6 here, and a null count stays null.
                    appStateRepository.setCurrentNovelInfo(
                        novelItem.copy(
                            onBookshelf = true,
                            collectNum = novelItem.collectNum?.plus(1),
                        )
                    )
                    onSuccess()
                }

            } else {
                val response = repository.deleteBookshelf(novelItem.id)
                val success = parseResponse(response)
                if (success) {
                    ToastUtils.showToast(ContextUtils.getAppContext().getString(R.string.status_removed_from_bookshelf))
                    appStateRepository.setCurrentNovelInfo(
                        novelItem.copy(
                            onBookshelf = false,
                            collectNum = novelItem.collectNum?.minus(1),
                        )
                    )
                    onSuccess()
                }
            }
        }
    }

    /**
     * 解析待上报的阅读时间，存储格式为 "日期|秒数"
     */
    private fun parsePendingReadTime(): Pair<String, Long>? {
        val data = MMKVUtils.getString("pendingReadTime", "")
        if (data.isEmpty()) return null

        // "D|120" gives ("D", 120). "D|x" fails toLongOrNull, and "D|1|2" has three parts, so both
        // give null and callers treat them as no pending time.
        val parts = data.split("|")
        if (parts.size != 2) return null

        val date = parts[0]
        val seconds = parts[1].toLongOrNull() ?: return null
        return Pair(date, seconds)
    }

    /**
     * 保存阅读时间到待上报存储
     * 同一天内累加，不同天则丢弃旧数据
     */
    fun savePendingReadTime(seconds: Long) {
        if (seconds <= 0) return

        val today = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
        val pending = parsePendingReadTime()

        // With 120 seconds stored for today, saving 30 stores 150. If the 120 came from another
        // day, only 30 is stored and the old day's time is lost.
        val totalSeconds = if (pending != null && pending.first == today) {
            // 同一天，累加已有时间
            pending.second + seconds
        } else {
            // 不同天或没有缓存，清理旧数据并重新开始
            if (pending != null) {
                Timber.d("缓存的阅读时间不是今天的(${pending.first})，清理旧数据")
            }
            seconds
        }

        val data = "$today|$totalSeconds"
        MMKVUtils.putString("pendingReadTime", data)
        Timber.d("保存待上报阅读时间: ${seconds}秒, 累计: ${totalSeconds}秒, 日期: $today")
    }

    /**
     * 清除待上报的阅读时间
     */
    private fun clearPendingReadTime() {
        MMKVUtils.putString("pendingReadTime", "")
    }

    private fun deductPendingReadTime(seconds: Long) {
        // The stored date is kept, and only the seconds shrink.
        val (date, pendingTime) = parsePendingReadTime() ?: return
        val remaining = pendingTime - seconds
        // With 150 pending and 120 reported, "date|30" remains. If 150 or more is reported, the
        // entry is emptied rather than holding zero or a negative value.
        if (remaining > 0) MMKVUtils.putString("pendingReadTime", "$date|$remaining") else clearPendingReadTime()
    }

    /**
     * 上报待上报的阅读时间（如果有且是当天的）
     */
    private fun reportPendingReadTime() {
        val (date, pendingTime) = parsePendingReadTime() ?: return

        val today = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
        // A pending entry from an earlier day is never reported; it is only cleared.
        if (date != today) {
            // 不是当天的时间，直接丢弃并清理
            Timber.d("待上报阅读时间不是今天的($date)，忽略并清理")
            clearPendingReadTime()
            return
        }

        // 是当天的时间，尝试上报
        Timber.d("发现待上报阅读时间: ${pendingTime}秒，日期: $date，正在上报...")

        launchWithLoading(false) {
            val response = repository.recordReadTime(pendingTime, "0")
            val success = parseResponse(response)
            if (success) {
                Timber.d("待上报阅读时间上报成功: ${pendingTime}秒")
                // The entry is cleared only after a successful report, so a failed request leaves
                // it for the next time the ViewModel is created.
                clearPendingReadTime()
            }
        }
    }

    /**
     * 上报阅读时间
     */
    fun recordReadTime(seconds: Long, onCallback: (Boolean) -> Unit) {
        // Zero or negative durations fail at once without a network call.
        if (seconds <= 0) {
            onCallback(false)
            return
        }
        // The seconds are already in the pending entry: ReaderExitTimeRecorder saves them before
        // publishing readRecordTime, which is where these seconds come from.
        launchWithLoading(false) {
            val response = repository.recordReadTime(seconds, "0")
            val success = parseResponse(response)
            if (success) {
                Timber.d("小说阅读时间上报成功: ${seconds}秒")
                // 更新阅读时长状态
                appStateRepository.updateReadRecordTime(-1L)
                // 上报成功后从缓存中扣除本次已上报的时间
                deductPendingReadTime(seconds)
                onCallback(true)
            } else {
                onCallback(false)
            }
        }
    }

}
