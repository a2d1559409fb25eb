package com.lc.lc_484.model.response.astrolabe

import com.google.gson.annotations.SerializedName

// 时区数据模型
data class TimezoneData(
    @SerializedName("timezone")
    val timezone: String? = null,
    
    @SerializedName("friendly_name")
    val friendlyName: String? = null,
    
    @SerializedName("offset")
    val offset: String? = null,
    
    @SerializedName("is_dst")
    val isDst: Boolean = false,
    
    @SerializedName("time")
    val time: String? = null,
    
    @SerializedName("utc_offset_seconds")
    val utcOffsetSeconds: Int = 0
)
