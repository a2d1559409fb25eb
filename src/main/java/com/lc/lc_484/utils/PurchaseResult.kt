package com.lc.lc_484.utils

import com.android.billingclient.api.Purchase

/**
 * Google Play 购买结果，由 GooglePayBillingManager.purchaseResultFlow 发出
 */
sealed class PurchaseResult {

    /** 购买完成（含重放的未消费购买），待服务端校验后消费 */
    data class Success(val purchase: Purchase) : PurchaseResult()

    /** 等待支付（如线下付款），完成后会再以 Success 回调 */
    data class Pending(val purchase: Purchase) : PurchaseResult()

    /** 购买失败；code 为 BillingResponseCode 或 Purchase.PurchaseState */
    data class Error(val code: Int, val message: String) : PurchaseResult()

    /** 用户取消 */
    data object Cancelled : PurchaseResult()
}
