/*
 * Asks the cache service whether a novel's chapters changed and reloads the chapter list only when
 * it reports an update.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.viewmodel.DownloadViewModel
import timber.log.Timber

internal suspend fun checkChapterUpdates(
    downloadViewModel: DownloadViewModel,
    novelId: String
) {
    val hasUpdated = downloadViewModel.cacheService.checkAndUpdateChapters(novelId)
    if (hasUpdated) {
        Timber.d("检测到章节更新，重新加载列表")
        downloadViewModel.getChapterList(novelId)
    }
}
