package com.lc.lc_484.model.request

/**
 * 批量删除（书架 / 阅读记录）的小说ID列表
 *
 * 接口以逗号分隔的 novelIds 传递多个ID，见 [novelIds]。
 */
data class NovelDeleteParam(
    val novelIdList: List<String> = emptyList()
) {
    /** 逗号拼接的小说ID，例如 ["1", "2"] → "1,2" */
    val novelIds: String
        get() = novelIdList.joinToString(",")
}
