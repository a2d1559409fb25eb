package com.lc.lc_484.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 隐私政策同意状态
 *
 * 首次启动在闪屏页弹出隐私政策，用户同意后才允许初始化第三方 SDK（ThirdSdkManager 等统一检查 canUseSdks）。
 * 同意状态保存在独立的 SharedPreferences 文件中，清理其它本地数据不会把它一并清掉。
 */
object PrivacyConsentManager {

    private const val SP_NAME = "privacy_consent"
    private const val KEY_AGREED = "privacy_agreed"

    private fun sp(): SharedPreferences =
        ContextUtils.appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun hasAgreed(): Boolean = sp().getBoolean(KEY_AGREED, false)

    /** 是否需要弹出隐私政策（尚未同意） */
    fun needsConsentDialog(): Boolean = !hasAgreed()

    /** 记录用户已同意隐私政策 */
    fun markAgreed() {
        // commit, not apply: SDK init may follow at once, and a crash right after agreeing must
        // not bring the dialog back.
        sp().edit().putBoolean(KEY_AGREED, true).commit()
    }

    /** 是否允许初始化 / 使用第三方 SDK（仅在同意隐私政策后） */
    fun canUseSdks(): Boolean = hasAgreed()
}
