package com.lc.lc_484.ui.page.astrolabe.profile

// 节点数据类
data class PcaNode(
    val code: String,
    val name: String,
    val children: List<PcaNode>? = null,
)
