/*
 * Picks the chapter to start reading from and asks the download view model to cache chapters
 * around it in the background.
 */
package com.lc.lc_484.ui.page

import androidx.compose.runtime.State
import com.lc.lc_484.model.database.ReadingRecord
import com.lc.lc_484.viewmodel.DownloadViewModel
import timber.log.Timber

internal fun preloadInitialChapters(
    chapterNo: Int,
    novelId: String,
    downloadViewModel: DownloadViewModel,
    readingRecord: State<ReadingRecord?>
) {
    // The saved record wins, then a positive chapterNo, then 1; with no record and chapterNo 0
    // this gives 1.
    val targetChapter = readingRecord.value
        ?.chapterIndex
        ?: chapterNo.takeIf { it > 0 }
        ?: 1

    Timber.d("后台预加载初始内容: novelId=$novelId, targetChapter=$targetChapter")
    if (targetChapter > 0) {
        downloadViewModel.cacheSurroundingChaptersBackground(
            novelId,
            targetChapter,
            3
        )
    }
}
