/*
 * Writes plain text to the system clipboard and tells the caller whether it did.
 */
package com.lc.lc_484.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import timber.log.Timber

/**
 * 剪贴板工具
 */
object ClipboardHelper {

    /**
     * 复制纯文本到剪贴板；label 为剪贴板条目的描述，不会被粘贴出来。
     * 提示文案由调用方负责。
     *
     * @return 是否已写入剪贴板
     */
    fun copyToClipboard(context: Context, text: String, label: String = ""): Boolean {
        // The as? cast turns a missing or unexpected service into null, which logs a warning and
        // returns false instead of throwing.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboard == null) {
            Timber.w("copyToClipboard: no ClipboardManager")
            return false
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        return true
    }
}
