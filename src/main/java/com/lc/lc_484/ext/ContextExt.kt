/*
 * Walks down ContextWrapper base contexts until an Activity is found, and returns null if the
 * chain ends without one.
 */
package com.lc.lc_484.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * 获取当前 [Context] 关联的 [Activity] 实例。
 */
fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
