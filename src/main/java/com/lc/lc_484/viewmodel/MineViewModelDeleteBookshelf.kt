package com.lc.lc_484.viewmodel

/** 删除书架书籍（仅在 API 成功后更新本地列表） */
internal suspend fun MineViewModel.deleteBookshelf(novelIdList: List<String>, onResult: (Boolean) -> Unit) {
    val idsString = novelIdList.joinToString(",")
    val success = parseResponse(repository.deleteBookshelf(idsString))
    // onResult is called only on success; on failure the local list and selection stay unchanged.
    if (success) {
        val updated = bookshelfList.value.filter { it.id !in novelIdList }
        appStateRepository.bookshelfList = updated
        _bookDeleteList.value = emptyList()
        onResult(true)
    }
}
