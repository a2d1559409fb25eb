/*
 * Turns an API error code and an optional server message into the text shown to the user.
 * getDisplayMessage trims the server message and looks up a localized string for the code through
 * getMessageByCode. With no server message, it returns the code text, or a generic unknown-error
 * string if the code has none. When the UI is English and the server text contains CJK characters,
 * it prefers the code text. In every other case the server text is shown unchanged.
 */
package com.lc.lc_484.utils

import android.content.Context

import com.lc.lc_484.R

/**
 * API错误码映射到本地化字符串资源
 */
object ApiErrorMapper {
    
    /**
     * 根据API错误码获取对应的本地化错误消息
     * @param code API返回的错误码
     * @param serverMessage 服务器返回的错误消息（兜底用）
     * @param context 上下文
     * @return 本地化的错误消息
     */
    fun getDisplayMessage(code: Int, serverMessage: String?, context: Context = ContextUtils.getAppContext()): String {
        // Null and whitespace-only messages both become empty, so the first branch treats them the
        // same way.
        val safeServerMessage = serverMessage?.trim().orEmpty()
        val localizedByCode = getMessageByCode(code, context)

        // 无服务端消息时：优先按错误码的本地化提示；无映射则使用通用未知错误。
        if (safeServerMessage.isEmpty()) {
            return localizedByCode ?: context.getString(R.string.error_unknown_custom)
        }

        // 英文环境下若服务端返回中文：优先使用错误码映射的消息；无映射则使用带服务端消息的通用“操作失败”提示。
        if (LanguageUtils.isEnglish(context) && containsCjk(safeServerMessage)) {
            // Example: code 500 with a Chinese message in English mode gives the server-exception
            // string, while code 418 has no mapping and gives the operation-failed format wrapping
            // the Chinese text.
            return localizedByCode ?: context.getString(R.string.error_operation_failed_format, safeServerMessage)
        }

        return safeServerMessage
    }
    
    /**
     * 根据错误码获取对应的错误消息
     * @param code API错误码
     * @param context 上下文
     * @return 对应的本地化错误消息，如果没有找到则返回null
     */
    private fun getMessageByCode(code: Int, context: Context): String? {
        // Only these HTTP codes have a mapping; any other code returns null, which lets the caller
        // choose its fallback.
        return when (code) {
            // HTTP标准错误码
            400 -> context.getString(R.string.error_api_bad_request)
            401 -> context.getString(R.string.toast_login_expired)
            403 -> context.getString(R.string.error_api_forbidden)
            404 -> context.getString(R.string.error_api_not_found)
            408 -> context.getString(R.string.error_request_timeout)
            500, 502, 503 -> context.getString(R.string.error_server_exception)
            else -> null
        }
    }

    /**
     * 判断文本是否包含中日韩统一表意文字或标点（用于检测中文/日文/韩文）。
     */
    private fun containsCjk(text: String): Boolean {
        // Returns at the first character in a listed block, so an empty string returns false.
        for (i in 0 until text.length) {
            val ub = Character.UnicodeBlock.of(text[i])
            if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            ) {
                return true
            }
        }
        return false
    }
}
