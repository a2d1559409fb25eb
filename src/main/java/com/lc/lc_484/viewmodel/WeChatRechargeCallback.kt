/*
 * Handles the result of a WeChat payment started through PaymentUtil. Success refreshes wallet
 * info, shows the order-created toast and then invokes the caller's success callback. Failure logs
 * the message and shows it in a toast, and cancellation only shows a toast.
 */
package com.lc.lc_484.viewmodel

import android.content.Context

import com.lc.lc_484.R
import com.lc.lc_484.utils.PaymentUtil
import com.lc.lc_484.utils.ToastUtils

import timber.log.Timber

internal class WeChatRechargeCallback(
    private val viewModel: WalletViewModel,
    private val context: Context,
    private val rechargeSuccessCallback: () -> Unit,
) : PaymentUtil.PaymentCallback {
    override fun onSuccess() {
        viewModel.getWalletInfo()
        ToastUtils.showToast(context.getString(R.string.toast_recharge_order_created))
        rechargeSuccessCallback()
    }

    /**
     * The failure text is inserted as the format argument of the toast string.
     */
    override fun onFailure(errorMsg: String) {
        Timber.e("startWeChatPay onFailure: $errorMsg")
        ToastUtils.showToast(context.getString(R.string.toast_payment_failed, errorMsg))
    }

    override fun onCancel() {
        ToastUtils.showToast(context.getString(R.string.toast_payment_cancelled))
    }
}
