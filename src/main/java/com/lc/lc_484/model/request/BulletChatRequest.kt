package com.lc.lc_484.model.request

import androidx.compose.runtime.Stable
import com.google.gson.annotations.SerializedName

/**
 * 弹幕发送请求
 */
@Stable
data class BulletChatRequest(
    @SerializedName("playletId")
    val playletId: String,
    @SerializedName("episodeId")
    val episodeId: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("progress")
    val progress: Int
)
