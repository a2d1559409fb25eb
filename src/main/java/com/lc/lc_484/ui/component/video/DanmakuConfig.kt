package com.lc.lc_484.ui.component.video

/**
 * Speed, area and font size are indices; danmaku starts disabled.
 */
data class DanmakuConfig(
    val enabled: Boolean = false,
    val opacity: Float = 1.0f,
    val speedIndex: Int = 2,
    val areaIndex: Int = 1,
    val fontSizeIndex: Int = 2
)
