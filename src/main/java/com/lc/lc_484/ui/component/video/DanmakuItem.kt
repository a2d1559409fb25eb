/*
 * One danmaku entry whose id defaults to a fresh random UUID string per instance.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.ui.graphics.Color
import java.util.UUID

data class DanmakuItem(
    val id: String = UUID.randomUUID().toString(),
    val content: String,
    val color: Color = Color.White,
    val withBorder: Boolean = false
)
