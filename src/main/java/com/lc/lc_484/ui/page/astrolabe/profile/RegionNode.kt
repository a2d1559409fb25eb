package com.lc.lc_484.ui.page.astrolabe.profile

// 节点类
data class RegionNode(
    val code: String,
    val name: String,
    val lat: Double?,
    val lng: Double?,
    val children: MutableList<RegionNode>
)
