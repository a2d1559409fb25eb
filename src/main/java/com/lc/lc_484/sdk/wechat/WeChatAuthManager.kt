/*
 * Wraps the WeChat SDK for login and web-page sharing in one process-wide object. Both login and
 * share lazily create the API handle, store a pending callback, check that WeChat is installed and
 * send a request. The result arrives later through handleResponse, which dispatches on the
 * response type to the auth or share handler. Login pairs each request with a random state string,
 * and the auth handler compares it with the returned one before reporting success. Only one login
 * and one share callback are held at a time, so a new call replaces an earlier pending one.
 */
package com.lc.lc_484.sdk.wechat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.lc.lc_484.R
import com.lc.lc_484.sdk.ShareContent
import com.lc.lc_484.sdk.ShareManager
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.ContextUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import timber.log.Timber
import java.security.SecureRandom

object WeChatAuthManager {
    private const val TAG = "WeChatAuth"
    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Pending login callback, set by login and cleared by handleResponse after any response.
     */
    private var authCallback: ((Result<WeChatAuthResponse>) -> Unit)? = null
    /**
     * State sent with the latest login request; handleAuthResponse reads and clears it, so each
     * value is matched at most once.
     */
    private var authState: String? = null
    private val secureRandom = SecureRandom()
    /**
     * Pending share callback, cleared only after a share response is handled.
     */
    private var shareCallback: ((Boolean) -> Unit)? = null
    
    var wxApi: IWXAPI? = null

    fun init(context: Context) {
        // Does nothing unless AppChannel.isGuonei() is true, leaving wxApi null, so
        // isWeChatInstalled returns false and login and share fail early.
        if (!AppChannel.isGuonei()) return
        // Guards against registering the app and the receiver twice.
        if (wxApi != null) {
            return
        }
        wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true)
        wxApi?.registerApp(WECHAT_APP_ID)

        // Re-registers the app ID whenever the refresh broadcast arrives; exported so that
        // broadcasts from other apps are delivered.
        ContextCompat.registerReceiver(context, object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val newApi = wxApi
                newApi?.registerApp(WECHAT_APP_ID)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
            ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * Creates the API with the application context when nothing is initialized yet; runs at the
     * start of login and share.
     */
    private fun ensureInit() {
        if (wxApi == null) {
            init(ContextUtils.getAppContext())
        }
    }

    /**
     * 微信登录
     */
    fun login(callback: (Result<WeChatAuthResponse>) -> Unit) {
        ensureInit()
        authCallback = callback

        if (!isWeChatInstalled()) {
            callback(Result.failure(Exception(getLocalizedString(R.string.toast_wechat_not_installed))))
            return
        }

        // A fresh state per request; handleAuthResponse rejects a success whose returned state
        // differs from it.
        val authRequestState = generateState()
        authState = authRequestState

        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = authRequestState
        }

        // The outcome comes asynchronously through handleResponse, not from this call.
        wxApi?.sendReq(req)
    }

    fun share(activity: Activity, isWxSession: Boolean, content: ShareContent,
              onResponse: ((isSuccess: Boolean) -> Unit) = {}) {
        ensureInit()
        shareCallback = onResponse

        if (!isWeChatInstalled()) {
            Toast.makeText(activity, getLocalizedString(R.string.toast_wechat_not_installed), Toast.LENGTH_SHORT).show()
            onResponse(false)
            return
        }

        val webpage = WXWebpageObject().apply {
            webpageUrl = content.url
        }

        val msg = WXMediaMessage(webpage).apply {
            title = content.title
            description = content.description
            // The thumbnail is derived from the same content and stored on the message as bytes.
            val thumbBmp = ShareManager.getThumbBitmap(activity, content)
            thumbData = ShareManager.bmpToByteArray(thumbBmp, true)

        }

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("webpage")
            message = msg
            // True targets a single chat, false posts to the timeline.
            scene = if (isWxSession)
            // 微信好友
                SendMessageToWX.Req.WXSceneSession
            else
            // 微信朋友圈
                SendMessageToWX.Req.WXSceneTimeline
        }

        // As with login, the outcome reaches shareCallback only through handleResponse.
        wxApi?.sendReq(req)
    }

    /**
     * Returns 32 lowercase hex characters from 16 random bytes, two digits per byte, e.g. byte 10
     * becomes "0a".
     */
    private fun generateState(): String {
        val bytes = ByteArray(16)
        secureRandom.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Appends the current millisecond time to type, e.g. "webpage" at 1000 ms gives "webpage1000";
     * a null type yields the time alone.
     */
    private fun buildTransaction(type: String?) : String {
        return if (type == null) System.currentTimeMillis().toString()
            else "${type}${System.currentTimeMillis()}"
    }

    /**
     * 处理授权和分享响应
     */
    fun handleResponse(resp: BaseResp?) {
        Timber.d("handleResponse respType = ${resp?.type}")
        // Casts rely on the type constant; a null resp falls to the else branch.
        when (resp?.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> //登陆
                handleAuthResponse(resp as SendAuth.Resp)
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> //分享
                handleShareResponse(resp as SendMessageToWX.Resp)
            else -> {
                // Unknown or null responses fail only a pending login; a pending share callback
                // stays set.
                authCallback?.invoke(
                    Result.failure(Exception(getLocalizedString(R.string.toast_unknown_response_type)))
                )
            }
        }
        // Runs after every response, share responses included.
        authCallback = null
    }

    private fun handleShareResponse(resp: SendMessageToWX.Resp) {
        Timber.d("handleShareResponse errCode = ${resp.errCode}")
        // Only ERR_OK reports true; cancellation and other errors both report false, and only the
        // latter are logged as errors.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                Timber.d("微信分享成功")
                shareCallback?.invoke(true)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Timber.d("微信分享取消")
                shareCallback?.invoke(false)
            }
            else -> {
                Timber.e("微信分享失败: ${resp.errStr}")
                shareCallback?.invoke(false)
            }
        }
        shareCallback = null
    }

    private fun handleAuthResponse(resp: SendAuth.Resp) {
        Timber.d("handleAuthResponse errCode = ${resp.errCode}")
        // Copies the callback and state into locals and clears authState before branching, so the
        // state is consumed even when the response fails.
        val callback = authCallback
        val expectedState = authState
        authState = null

        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Success is accepted only if the returned state equals the one sent; a missing
                // stored state also fails, e.g. a response arriving when no login is pending.
                if (expectedState == null || resp.state != expectedState) {
                    Timber.e("handleAuthResponse state mismatch")
                    callback?.invoke(
                        Result.failure(
                            Exception(getLocalizedString(R.string.toast_auth_failed_format, ""))
                        )
                    )
                    return
                }
                Timber.d("handleAuthResponse respCode = ${resp.code}, state = ${resp.state}")
                val respResponse = WeChatAuthResponse(resp.code, resp.state)
                callback?.invoke(Result.success(respResponse))
            }
            // Cancel and denial get their own messages; any other code uses the format string with
            // errStr.
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                callback?.invoke(
                    Result.failure(Exception(getLocalizedString(R.string.toast_auth_cancelled)))
                )
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                callback?.invoke(
                    Result.failure(Exception(getLocalizedString(R.string.toast_auth_denied)))
                )
            }
            else -> {
                callback?.invoke(
                    Result.failure(
                        Exception(getLocalizedString(R.string.toast_auth_failed_format, resp.errStr ?: ""))
                    )
                )
            }
        }
    }

    /**
     * 检查是否安装微信
     */
    fun isWeChatInstalled(): Boolean {
        // False while wxApi is null, that is before init or when the channel check skipped it.
        return wxApi?.isWXAppInstalled == true
    }

    /**
     * Resolves resources through the application context, so no Activity is needed.
     */
    private fun getLocalizedString(resId: Int, vararg args: Any): String {
        return ContextUtils.getAppContext().getString(resId, *args)
    }
}
