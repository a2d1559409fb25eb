package com.lc.lc_484.ui.page.astrolabe.profile

import com.google.gson.annotations.SerializedName

// 包装类，用于解析最外层的 { "RECORDS": [...] } 结构
internal data class RegionRecordWrapper(
    @SerializedName("RECORDS")
    val records: List<RegionRecord> = emptyList()
)
