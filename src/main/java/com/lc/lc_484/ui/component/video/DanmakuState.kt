/*
 * Keeps the current danmaku in a Compose snapshot list and a paused flag, so composables that read
 * them recompose when items are added, removed or cleared, or when playback is paused or resumed.
 * Callers see both only through List and Boolean getters, so every change goes through this
 * class's methods.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * 弹幕状态管理
 */
class DanmakuState {
    private val _danmakuList = mutableStateListOf<DanmakuItem>()
    val danmakuList: List<DanmakuItem> get() = _danmakuList

    private var _isPaused by mutableStateOf(false)
    val isPaused: Boolean get() = _isPaused

    fun addDanmaku(content: String, color: Color = Color.White, withBorder: Boolean = false) {
        _danmakuList.add(DanmakuItem(content = content, color = color, withBorder = withBorder))
    }

    fun addDanmaku(item: DanmakuItem) {
        _danmakuList.add(item)
    }

    /**
     * Removes every item with a matching id; an unknown id leaves the list unchanged.
     */
    fun removeDanmaku(id: String) {
        _danmakuList.removeAll { it.id == id }
    }

    fun clearAll() {
        _danmakuList.clear()
    }

    fun pause() {
        _isPaused = true
    }

    fun resume() {
        _isPaused = false
    }
}
