package com.huahuomedia.app.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lc.lc_484.sdk.ThirdSdkManager
import com.lc.lc_484.sdk.wechat.WeChatAuthManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import timber.log.Timber

/**
 * 微信登录、分享回调Activity
 * WeChat starts it with the result of a login or share; the response goes to WeChatAuthManager and
 * the activity closes.
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleWeChatIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleWeChatIntent(intent)
    }

    /**
     * handleIntent calls back onReq or onResp. When the SDK is not set up (other channel, no privacy
     * consent) or the intent is not WeChat's, nothing is handled and the activity just closes.
     */
    private fun handleWeChatIntent(intent: Intent) {
        ThirdSdkManager.ensureWeChat(this)
        val handled = WeChatAuthManager.wxApi?.handleIntent(intent, this) == true
        if (!handled) {
            Timber.w("WXEntryActivity: intent not handled")
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        // WeChat's requests to the app are not used.
        Timber.d("onReq type = ${req?.type}")
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        WeChatAuthManager.handleResponse(resp)
        finish()
    }
}
