/*
 * Holds the app-wide UI scale in Compose state, seeded once from the "global_scale" preference
 * when the object is first used; changes made here update only that state.
 */
package com.lc.lc_484.utils

import androidx.compose.runtime.mutableFloatStateOf

object ScaleManager {
    const val NORMAL_SIZE = 1.0f
    const val LARGE_SIZE = 1.05f
    const val EXTRA_LARGE_SIZE = 1.1f

    // 持久化存储读取（默认为 1.0f）
    private val lastScale: Float = SPUtil.getInstance().get("global_scale", NORMAL_SIZE) ?: NORMAL_SIZE

    private val scaleState = mutableFloatStateOf(lastScale)

    var scale: Float
        get() = scaleState.floatValue
        private set(value) { scaleState.floatValue = value }

    /**
     * Out-of-range input is clamped: 2.0f becomes 1.5f and 0.8f becomes 1.0f.
     */
    fun updateScale(newScale: Float) {
        // 限制范围：1.0 倍到 1.5 倍
        scale = newScale.coerceIn(NORMAL_SIZE, 1.5f)
    }

    fun setNormal() {
        updateScale(NORMAL_SIZE)
    }

    fun setLarge() {
        updateScale(LARGE_SIZE)
    }

    fun setExtraLarge() {
        updateScale(EXTRA_LARGE_SIZE)
    }
}
