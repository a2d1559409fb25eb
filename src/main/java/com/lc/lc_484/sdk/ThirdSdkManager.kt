/*
 * Gates third-party SDK setup behind two checks: AppChannel.isGuonei() for the domestic-channel
 * SDKs, and PrivacyConsentManager.canUseSdks() for all of them. A failed check logs the reason and
 * returns without initializing. The Tencent player needs consent only, while WeChat, Weibo and
 * Douyin need both. ensureLoginSdks runs the same guards and then calls the three login ensures,
 * each of which checks again.
 */
package com.lc.lc_484.sdk

import android.content.Context
import com.lc.lc_484.sdk.douyin.DouyinAuth
import com.lc.lc_484.sdk.tencent.TXCSDKService
import com.lc.lc_484.sdk.wechat.WeChatAuthManager
import com.lc.lc_484.sdk.weibo.WeiboAuth
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.PrivacyConsentManager
import timber.log.Timber

object ThirdSdkManager {
    private fun guardConsent(action: String): Boolean {
        if (!PrivacyConsentManager.canUseSdks()) {
            Timber.w("Skip SDK init ($action): privacy not agreed")
            return false
        }
        return true
    }

    private fun guardGuoneiOnly(action: String): Boolean {
        if (!AppChannel.isGuonei()) {
            Timber.d("Skip SDK init ($action): not guonei channel")
            return false
        }
        return true
    }

    fun ensureWeChat(context: Context) {
        if (!guardGuoneiOnly("WeChat")) return
        if (!guardConsent("WeChat")) return
        // WeChat is initialized only once, the first time wxApi is still null.
        if (WeChatAuthManager.wxApi == null) {
            // The application context is passed rather than the Activity, so initialization never
            // holds on to an Activity.
            WeChatAuthManager.init(context.applicationContext)
        }
    }

    fun ensureWeibo(context: Context) {
        if (!guardGuoneiOnly("Weibo")) return
        if (!guardConsent("Weibo")) return
        WeiboAuth.ensureInit(context.applicationContext)
    }

    fun ensureDouyin(context: Context) {
        if (!guardGuoneiOnly("Douyin")) return
        if (!guardConsent("Douyin")) return
        DouyinAuth.ensureInit(context.applicationContext)
    }

    fun ensureTencentPlayer(context: Context) {
        if (!guardConsent("TencentPlayer")) return
        TXCSDKService.ensureInit(context.applicationContext)
    }

    suspend fun awaitTencentPlayerReady(context: Context): Boolean {
        // Without consent this returns false without waiting; otherwise it returns whatever the
        // license wait reports.
        if (!guardConsent("TencentPlayer")) return false
        return TXCSDKService.awaitLicenseReady(context.applicationContext)
    }

    fun ensureLoginSdks(context: Context) {
        // Checking here means a blocked call logs once under "LoginSdks" rather than three times
        // under each SDK name.
        if (!guardGuoneiOnly("LoginSdks")) return
        if (!guardConsent("LoginSdks")) return
        ensureWeChat(context)
        ensureWeibo(context)
        ensureDouyin(context)
    }
}
