package com.huahuomedia.app.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lc.lc_484.R
import com.lc.lc_484.sdk.ThirdSdkManager
import com.lc.lc_484.sdk.wechat.WeChatAuthManager
import com.lc.lc_484.utils.PaymentUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import timber.log.Timber

/**
 * 微信支付回调Activity
 * WeChat starts it with the payment result, which goes to the callback PaymentUtil set; then it
 * closes.
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    /**
     * The callback is kept in a static field so PaymentUtil can set it before this Activity exists.
     * It is used for one payment result and then cleared.
     */
    companion object {
        // 静态变量保存支付回调
        private var paymentCallback: PaymentUtil.PaymentCallback? = null

        fun setPaymentCallback(callback: PaymentUtil.PaymentCallback?) {
            paymentCallback = callback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlePayIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handlePayIntent(intent)
    }

    private fun handlePayIntent(intent: Intent) {
        ThirdSdkManager.ensureWeChat(this)
        val handled = WeChatAuthManager.wxApi?.handleIntent(intent, this) == true
        if (!handled) {
            Timber.w("WXPayEntryActivity: intent not handled")
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        Timber.d("WXPayEntryActivity onResp type = ${resp?.type}, errCode = ${resp?.errCode}")
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val callback = paymentCallback
            // Cleared before reporting, so a result reaches the callback at most once.
            paymentCallback = null
            when (resp.errCode) {
                // 支付成功
                BaseResp.ErrCode.ERR_OK -> callback?.onSuccess()
                // 用户取消
                BaseResp.ErrCode.ERR_USER_CANCEL -> callback?.onCancel()
                BaseResp.ErrCode.ERR_AUTH_DENIED ->
                    callback?.onFailure(getString(R.string.toast_wechat_pay_auth_failed))
                BaseResp.ErrCode.ERR_UNSUPPORT ->
                    callback?.onFailure(getString(R.string.toast_wechat_pay_not_supported))
                // 其他错误：优先用微信返回的错误信息
                else -> callback?.onFailure(
                    resp.errStr?.takeIf { it.isNotBlank() } ?: getString(R.string.toast_wechat_pay_failed)
                )
            }
        }
        finish()
    }
}
