package com.lc.lc_484.ui.component.video

/**
 * 弹幕配置数据类。Speed, area and font size are indices; danmaku starts disabled.
 */
data class DanmakuConfig(
    val enabled: Boolean = false,
    val opacity: Float = 1.0f,
    val speedIndex: Int = 2,      // 0=很慢, 1=慢, 2=中, 3=快, 4=很快
    val areaIndex: Int = 1,        // 0=1/4, 1=1/2, 2=3/4, 3=全屏
    val fontSizeIndex: Int = 2     // 0=小, 1=较小, 2=中, 3=大, 4=超大
)
