/*
 * Logs the Alipay payment callback and finishes at once, from both onCreate and onNewIntent. A
 * callback stored through the companion is only told of a failure if handling throws, and it is
 * cleared then and whenever the activity is destroyed.
 */
package com.lc.lc_484.sdk.alipay

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lc.lc_484.R
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.PaymentUtil
import timber.log.Timber

/**
 * 支付宝支付回调Activity
 * 收到回调后记录日志并立即关闭
 */
class AlipayEntryActivity : AppCompatActivity() {

    /**
     * The callback sits in the companion, so it outlives every instance and must be set before
     * this activity runs in order to be reached.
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
        
        // 处理支付宝支付结果
        val intent = intent
        handlePaymentResult(intent)
        
        // 处理完成后关闭这个Activity
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see this new one instead of the
        // launching intent.
        setIntent(intent)
        handlePaymentResult(intent)
        finish()
    }

    /**
     * 处理支付结果
     */
    private fun handlePaymentResult(intent: Intent) {
        try {
            Timber.d("支付宝支付回调Activity收到结果")
            
            // 这里不解析Intent数据，只记录收到回调
            
        } catch (e: Exception) {
            Timber.e(e, "处理支付宝支付结果异常")
            // 有异常，返回失败
            paymentCallback?.onFailure(
                ContextUtils.getAppContext().getString(
                    R.string.toast_payment_handle_error,
                    e.message ?: ""
                )
            )
            paymentCallback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        paymentCallback = null
    }
}
