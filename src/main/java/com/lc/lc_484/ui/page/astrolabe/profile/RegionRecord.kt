package com.lc.lc_484.ui.page.astrolabe.profile

// 原始 JSON 记录结构
data class RegionRecord(
    val code: String,
    val name: String,
    val spellCode: String?,
    val level: String?,
    val groupIndex: String?,
    val cLng: String?, // 中心经度
    val cLat: String?, // 中心纬度
    val neLan: String?,
    val neLng: String?,
    val swLan: String?,
    val swLng: String?
)
