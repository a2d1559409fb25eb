/*
 * Wraps the phone-number authentication helper as a process-wide singleton that does nothing
 * unless the channel is domestic and privacy consent is given. ensureInit creates the helper once,
 * applies the secret and the UI config, and registers a hook that quits the login page when the
 * SDK's login activity is destroyed. preFetchMaskPhone and getLoginToken both call ensureInit and
 * then warm up the login page. The first reports a masked number parsed from the result, and the
 * second sets the caller's listener and then requests the token.
 */
package com.lc.lc_484.sdk.aliyun

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.PrivacyConsentManager
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import sjj.novel.view.reader.utils.GsonUtils
import timber.log.Timber

/**
 * 阿里云号码认证SDK封装
 */
object AliPhoneNumberAuth {
    /**
     * 阿里云密钥，用户签名和校验。
     * 需要替换成申请的密钥信息才能使用。
     */
    var secretInfo = "YOUR_ALIYUN_AUTH_SDK_SECRET"
    
    const val authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    const val logBtnHeight = 40
    /**
     * Timeout in milliseconds, 30 * 1000 = 30000, passed to both accelerateLoginPage and
     * getLoginToken.
     */
    const val timeout = 30 * 1000
    const val dialogWidth = 200
    const val dialogHeight = 300
    const val unit = 12

    /**
     * Stays null until ensureInit passes all its checks; each public entry point reads it after
     * ensureInit and gives up while it is still null.
     */
    var helper: PhoneNumberAuthHelper? = null

    /**
     * Placeholder for getInstance; token results reach a real listener only after getLoginToken
     * calls setAuthListener.
     */
    private val noopTokenListener = object : TokenResultListener {
        override fun onTokenSuccess(s: String) {}
        override fun onTokenFailed(s: String) {}
    }

    /**
     * 确保SDK已初始化
     */
    fun ensureInit(context: Context) {
        // The channel and consent checks come before the null check, so no helper is created while
        // either fails, and once one exists later calls stop at the null check.
        if (!AppChannel.isGuonei()) {
            return
        }
        
        if (!PrivacyConsentManager.canUseSdks()) {
            return
        }
        
        if (helper != null) {
            return
        }
        
        val mAuthHelper = PhoneNumberAuthHelper.getInstance(context.applicationContext, noopTokenListener)
        helper = mAuthHelper
        mAuthHelper?.reporter?.setLoggerEnable(true)
        mAuthHelper?.setAuthSDKInfo(secretInfo)
        // Runs after helper is assigned, because setAuthUIConfig does nothing while helper is
        // null.
        setAuthUIConfig(context)
        
        // 注册Activity生命周期回调（自动关闭登录页）
        registerActivityLifecycleCallbacks(context)
    }

    /**
     * 预获取手机号（用于获取打码手机号）
     */
    fun preFetchMaskPhone(context: Context, onResult: (String?) -> Unit) {
        if (!AppChannel.isGuonei()) {
            onResult(null)
            return
        }
        
        if (!PrivacyConsentManager.canUseSdks()) {
            onResult(null)
            return
        }
        
        ensureInit(context)
        val authHelper = helper
        // If getInstance gave null, the caller still receives exactly one null result.
        if (authHelper == null) {
            onResult(null)
            return
        }
        
        authHelper.accelerateLoginPage(timeout, object : PreLoginResultListener {
            override fun onTokenSuccess(s: String?) {
                Timber.d("preFetchMaskPhone onTokenSuccess $s")
                onResult(parseMaskPhone(s))
            }

            override fun onTokenFailed(s: String?, s1: String?) {
                Timber.d("preFetchMaskPhone onTokenFailed $s, $s1")
                // On failure the second argument is parsed, so a failure payload that carries a
                // number still yields it.
                onResult(parseMaskPhone(s1))
            }
        })
    }
    
    private fun parseMaskPhone(json: String?): String? {
        // Null or blank input returns null before Gson runs. Both branches below give the same
        // result, whatever the code is: the number if it is not blank, otherwise null.
        if (json.isNullOrBlank()) return null
        val result = GsonUtils.fromJson(json, AliyunResult::class.java)
        // 错误码为600001时返回number字段（脱敏手机号）
        return if (result?.code == "600001") {
            result.number?.takeIf { it.isNotBlank() }
        } else {
            // 其他情况也返回number字段（如果有）
            result?.number?.takeIf { it.isNotBlank() }
        }
    }

    /**
     * 获取登录token
     */
    fun getLoginToken(context: Context, listener: TokenResultListener) {
        if (!AppChannel.isGuonei() || !PrivacyConsentManager.canUseSdks()) {
            return
        }
        ensureInit(context)
        // Returns without any callback when there is no helper, so the listener is never called in
        // that case.
        val authHelper = helper ?: return
        
        // Set before the token request so that the result of getLoginToken reaches the caller
        // instead of the placeholder listener.
        authHelper.setAuthListener(listener)
        authHelper.checkEnvAvailable(2)
        // The token is requested in both branches, so a failed warm-up skips only the speed-up and
        // does not stop the login.
        authHelper.accelerateLoginPage(timeout, object : PreLoginResultListener {
            override fun onTokenSuccess(s: String?) {
                Timber.d("accelerateLoginPage onTokenSuccess s = $s")
                authHelper.getLoginToken(context, timeout)
            }

            override fun onTokenFailed(s: String?, s1: String?) {
                Timber.d("accelerateLoginPage onTokenFailed s = $s, s1 = $s1")
                authHelper.getLoginToken(context, timeout)
            }
        })
    }

    /**
     * 注册Activity生命周期回调，自动关闭登录页
     */
    private var activityLifecycleCallbacks: android.app.Application.ActivityLifecycleCallbacks? = null
    
    private fun registerActivityLifecycleCallbacks(context: Context) {
        // Works only when the application context is an Application; otherwise nothing is
        // registered and the login page is not closed automatically.
        val app = context.applicationContext as? android.app.Application ?: return
        
        // 避免重复注册
        if (activityLifecycleCallbacks != null) {
            return
        }
        
        activityLifecycleCallbacks = object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                if (activity::class.java.name == "com.mobile.auth.gatewayauth.LoginAuthActivity") {
                    Timber.d("LoginAuthActivity started")
                }
            }
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (activity::class.java.name == "com.mobile.auth.gatewayauth.LoginAuthActivity") {
                    Timber.d("registerActivityLifecycleCallbacks onActivityDestroyed")
                    // Matched by fully qualified class name: destroying the SDK's login activity
                    // also quits the login page through the helper.
                    quitLoginPage()
                }
            }
        }
        
        app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /**
     * 设置授权UI配置。
     */
    fun setAuthUIConfig(context: Context) {
        if (helper != null && helper != null) {
            val builder = AuthUIConfig.Builder()
                .setNavHidden(false)  // 关键配置：设为false显示导航栏，true会隐藏
                .setSwitchAccHidden(false)  // 显示切换账号按钮，true会隐藏
                .setNavReturnHidden(false)  // 显示返回按钮，true会隐藏
                .setNavColor(Color.TRANSPARENT)  // 设置导航栏颜色（透明）
                .setWebNavColor(Color.TRANSPARENT)  // 设置Web页面导航栏颜色
            
            // 设置隐私协议文本偏移
            builder.setPrivacyOffsetY_B(60)
            
            helper?.setAuthUIConfig(builder.create())
        }
    }
    
    /**
     * 关闭登录页
     */
    fun quitLoginPage() {
        helper?.quitLoginPage()
    }
}
