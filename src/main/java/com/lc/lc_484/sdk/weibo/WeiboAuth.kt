/*
 * Keeps one lazily created Weibo SDK API instance and uses it for authorization and for sharing
 * web pages. auth and share both go through ensureInit, which builds and registers the API only on
 * the domestic channel. On any other channel wbApi stays null, so auth, share and
 * handleActivityResult quietly do nothing. share stores the caller's callback in object-level
 * state. The host activity must pass its activity results to handleActivityResult, which routes
 * them by request code to the SDK, then calls the stored share callback once and clears it.
 */
package com.lc.lc_484.sdk.weibo

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.lc.lc_484.R
import com.lc.lc_484.sdk.ShareContent
import com.lc.lc_484.sdk.ShareManager
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.ContextUtils
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.SdkListener
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback

import java.util.UUID

import timber.log.Timber

object WeiboAuth {

    const val REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"
    val SCOPE =
        "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog,invitation_write"

    /**
     * Null until init runs, and every entry point returns early while it is null.
     */
    private var wbApi: IWBAPI? = null
    /**
     * Holds only the callback of the latest share call, so a second share before the first result
     * arrives replaces the first callback.
     */
    private var shareCallback: ((Boolean) -> Unit)? = null

    /**
     * 确保初始化（仅国内渠道）
     */
    fun ensureInit(context: Context) {
        if (!AppChannel.isGuonei()) return
        if (wbApi != null) return
        init(context)
    }

    /**
     * 初始化微博 SDK
     */
    fun init(context: Context) {
        // init can be called directly, which skips the channel check in ensureInit, and this guard
        // keeps registration to a single time.
        if (wbApi != null) return

        val authInfo = AuthInfo(
            context,
            "YOUR_WEIBO_APP_KEY",
            REDIRECT_URL,
            SCOPE
        )
        val api = WBAPIFactory.createWBAPI(context)
        api.registerApp(context, authInfo, object : SdkListener {
            override fun onInitSuccess() {
                Timber.d("init onInitSuccess")
            }

            override fun onInitFailure(e: Exception) {
                Timber.d("init onInitFailure e = $e")
            }
        })
        // This is set right after registerApp is called, not in onInitSuccess, so a failed
        // registration still leaves a non-null API and init will not run again.
        wbApi = api
    }

    /**
     * 发起微博授权
     */
    fun auth(activity: Activity, callback: WbAuthListener) {
        ensureInit(activity.applicationContext)
        wbApi?.authorize(activity, callback)
    }

    /**
     * 分享到微博
     */
    fun share(
        activity: Activity,
        content: ShareContent,
        onResponse: (success: Boolean) -> Unit = {}
    ) {
        ensureInit(activity.applicationContext)
        // If the API was not created, for example on a non-domestic channel, onResponse is never
        // called.
        val api = wbApi ?: return

        shareCallback = onResponse

        val multiMessage = WeiboMultiMessage()
        val webpageObject = WebpageObject().apply {
            identify = UUID.randomUUID().toString()
            title = content.title
            description = content.description
            // The thumbnail is built from the share content and turned into bytes before the
            // message is sent.
            val bmp = ShareManager.getThumbBitmap(activity, content)
            thumbData = ShareManager.bmpToByteArray(bmp, true)
            actionUrl = content.url
            defaultText = ContextUtils.getAppContext().getString(R.string.share_webpage_default)
        }

        multiMessage.mediaObject = webpageObject
        api.shareMessage(activity, multiMessage, false)
    }

    /**
     * 处理页面返回：授权、分享
     */
    fun handleActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        val api = wbApi ?: return

        // 授权回调
        if (requestCode == 32973) { // SDK 11.11.1 的授权请求码
            api.authorizeCallback(activity, requestCode, resultCode, data)
            return
        }

        // 分享回调
        if (requestCode == 10001) { // SDK 11.11.1 的分享请求码
            // Every outcome calls the stored callback once and then clears it, so a later result
            // cannot report again; a cancel is reported as a failure.
            api.doResultIntent(data, object : WbShareCallback {
                override fun onComplete() {
                    Timber.d("微博分享成功")
                    shareCallback?.invoke(true)
                    shareCallback = null
                }

                override fun onError(error: UiError?) {
                    Timber.e("微博分享失败: ${error?.errorMessage}")
                    shareCallback?.invoke(false)
                    shareCallback = null
                }

                override fun onCancel() {
                    Timber.d("微博分享取消")
                    shareCallback?.invoke(false)
                    shareCallback = null
                }
            })
        }
    }
}
