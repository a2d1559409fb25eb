package com.lc.lc_484.model.request

import com.google.gson.annotations.SerializedName

/**
 * 剧集点赞请求
 */
data class EpisodeLikeRequest(
    @SerializedName("playletId")
    val playletId: String,
    @SerializedName("episodeId")
    val episodeId: String
)
