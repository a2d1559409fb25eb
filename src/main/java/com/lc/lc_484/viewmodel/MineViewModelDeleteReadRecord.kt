package com.lc.lc_484.viewmodel

/** 删除阅读记录 */
internal suspend fun MineViewModel.deleteReadRecord(novelIdList: List<String>, onResult: (Boolean) -> Unit) {
    // Ids are sent comma-joined, e.g. ["3", "7"] becomes "3,7".
    val idsString = novelIdList.joinToString(",")
    val success = parseResponse(repository.deleteReadRecord(idsString))
    if (success) {
        val updated = _readRecordList.value.filter { it.id !in novelIdList }
        _readRecordList.value = updated
        _bookDeleteList.value = emptyList()
        onResult(true)
    }
}
