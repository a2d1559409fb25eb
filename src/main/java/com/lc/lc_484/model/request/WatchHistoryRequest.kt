/*
 * Request body for watch history; Gson serializes each field under its annotated JSON key.
 */
package com.lc.lc_484.model.request

import com.google.gson.annotations.SerializedName

data class WatchHistoryRequest(//添加观看历史请求体
    @SerializedName("playletId") val playletId: String,
    @SerializedName("episodeId") val episodeId: String,
    @SerializedName("episodeNo") val episodeNo: Int
)
