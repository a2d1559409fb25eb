package com.lc.lc_484.model.request

import androidx.compose.runtime.Stable
import com.google.gson.annotations.SerializedName

/**
 * 收藏请求数据类
 */
@Stable
data class CollectRequest(
    @SerializedName("playletId")
    val playletId: String
)
