package com.lc.lc_484.viewmodel

/**
 * 粉丝 关注 列表  fans查询粉丝数据  follow查询关注数据
 */
internal suspend fun TargetUserViewModel.loadFollowList(
    isFans: Boolean,
    userId: String,
    pageNo: Int,
    pageSize: Int,
    isLoadMore: Boolean
) {
    val followType = if (isFans) "fans" else "follow"
    val response = repository.getFollowListByType(
        followType,
        userId,
        pageNo,
        pageSize
    )
    // Both flags are cleared whichever list was requested, and also when the response fails.
    fansDataLoading.value = false
    followDataLoading.value = false
    if (parseResponse(response)) {
        val pageList = response.result
        // A null result counts as having no further pages.
        val hasMore = pageList?.hasMore() == true
        val records = pageList?.records ?: listOf()
        //粉丝
        if (isFans) {
            fansNoMore.value = !hasMore
            // Load-more appends this page to the shown list; otherwise the page replaces it.
            if (isLoadMore) {
                _fansList.value = _fansList.value + records
            } else {
                _fansList.value = records
            }
        } else {
            //关注
            followNoMore.value = !hasMore
            if (isLoadMore) {
                _followList.value = _followList.value + records
            } else {
                _followList.value = records
            }
        }
    }
}
