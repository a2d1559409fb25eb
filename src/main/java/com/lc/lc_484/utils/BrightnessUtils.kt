package com.lc.lc_484.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager

/**
 * 窗口亮度工具（阅读页）
 *
 * 只改当前 Activity 窗口的亮度（0..1），不改系统设置，因此无需 WRITE_SETTINGS 权限；
 * 离开页面或重置后窗口恢复跟随系统亮度。
 */
object BrightnessUtils {

    // 0 would turn the screen fully dark on some devices.
    private const val MIN_BRIGHTNESS = 0.01f
    private const val MAX_BRIGHTNESS = 1f

    /** 从 Compose 的 LocalContext 等包装过的 Context 中找到所属 Activity */
    fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current != null) {
            if (current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    /**
     * 当前窗口亮度（0..1）；窗口跟随系统亮度时返回 null
     */
    fun getWindowBrightness(activity: Activity): Float? {
        val brightness = activity.window.attributes.screenBrightness
        return if (brightness < 0f) null else brightness
    }

    /** 设置当前窗口亮度，超出范围的值截到 [0.01, 1] */
    fun setWindowBrightness(activity: Activity, brightness: Float) {
        applyBrightness(activity, brightness.coerceIn(MIN_BRIGHTNESS, MAX_BRIGHTNESS))
    }

    /** 取消窗口亮度覆盖，恢复跟随系统亮度 */
    fun resetToSystemBrightness(activity: Activity) {
        applyBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
    }

    private fun applyBrightness(activity: Activity, value: Float) {
        val window = activity.window
        val params = window.attributes
        params.screenBrightness = value
        // Attributes must be set back for the window to pick up the change.
        window.attributes = params
    }
}
