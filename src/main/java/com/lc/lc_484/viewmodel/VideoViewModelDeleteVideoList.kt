package com.lc.lc_484.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList

internal suspend fun VideoViewModel.deleteVideoList(
    isHistory: Boolean,
    playletIds: List<String>,
    selectedIndices: SnapshotStateList<String>,
) {
    val baseResponse = if (isHistory) {
        playletRepository.deleteWatchHistory(playletIds)
    } else {
        playletRepository.deleteCollect(playletIds)
    }
    // Lists and selection change only when the server call succeeds. On failure the selection
    // stays as it was.
    if (parseResponse(baseResponse)) {
        if (isHistory) {
            _historyList.value = _historyList.value.filter { it.safeId !in playletIds }
        } else {
            _collectList.value = _collectList.value.filter { it.safeId !in playletIds }
            // 同步更新刷剧列表中的收藏数与收藏状态
            _brushPlayletList.value = _brushPlayletList.value.map { item ->
                if (item.safeId in playletIds) {
                    // Each deleted item loses one collect. A null count becomes 0 rather than
                    // staying null.
                    item.copy(collects = item.collects?.minus(1) ?: 0, isCollect = false)
                } else item
            }
        }
        selectedIndices.clear()
    }
}
