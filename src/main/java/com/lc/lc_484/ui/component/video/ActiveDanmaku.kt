/*
 * Holds one danmaku on screen: the item, its horizontal position animation, and its track index.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.animation.core.Animatable

data class ActiveDanmaku(
    val item: DanmakuItem,
    val animatable: Animatable<Float, *>,  // 从 1 动到 -1，表示从右到左
    val track: Int                          // 轨道
)
