/*
 * Queries billing product details for the view model's currentProductId and starts a purchase with
 * the first entry returned, so currentProductId must be set before this is called. A null or empty
 * result and a failed query each only log and show a toast.
 */
package com.lc.lc_484.viewmodel

import android.app.Activity
import android.content.Context

import com.lc.lc_484.R
import com.lc.lc_484.utils.Result
import com.lc.lc_484.utils.ToastUtils

import timber.log.Timber

internal suspend fun WalletViewModel.queryAndLaunchRecharge(
    activity: Activity,
    context: Context
) {
    Timber.i("queryProductDetails currentProductId = $currentProductId")
    val result = billingManager.queryProductDetails(listOf(currentProductId))
    when (result) {
        is Result.Success -> {
            val detailsList = result.data
            if (detailsList.isNullOrEmpty()) {
                Timber.e("queryProductDetails detailsList is null")
                ToastUtils.showToast(context.getString(R.string.toast_recharge_no_template))
            } else {
                // Only one product id was queried, so the first entry is the product to buy.
                billingManager.launchPurchase(activity, detailsList[0])
            }
        }

        is Result.Failure -> {
            Timber.e("queryProductDetails e = ${result.exception.message}")
            ToastUtils.showToast(
                context.getString(
                    R.string.toast_query_product_failed,
                    result.exception.message ?: ""
                )
            )
        }
    }
}
