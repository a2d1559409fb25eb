/*
 * Handles each purchase outcome emitted to it, using the order, template and product ids that the
 * wallet view model holds for the recharge in progress. A Success with no current order id is
 * consumed at once. Otherwise it is verified with the server behind a loading indicator, and only
 * a verified purchase refreshes the wallet and is consumed. After verification returns, the three
 * ids are cleared, so they must be set before the next Success arrives.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.R
import com.lc.lc_484.model.request.GooglePayVerifyParam
import com.lc.lc_484.network.LoadingState
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.PurchaseResult
import com.lc.lc_484.utils.ToastUtils

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

class PurchaseResultCollector(
    private val viewModel: WalletViewModel
) : FlowCollector<PurchaseResult> {
    override suspend fun emit(value: PurchaseResult) {
        when (value) {
            is PurchaseResult.Success -> {
                val purchase = value.purchase
                // Uses the first product listed on the purchase, falling back to the stored
                // product id when the list is empty.
                val productId = purchase.products.firstOrNull() ?: viewModel.currentProductId

                Timber.i("purchaseResultFlow collect = $purchase")
                // A blank order id means no recharge order is waiting, so the purchase is consumed
                // without server verification.
                if (viewModel.currentOrderId.isBlank()) {
                    Timber.i("Replayed unconsumed purchase, consuming directly: ${purchase.purchaseToken}")
                    viewModel.billingManager.consumePurchase(purchase)
                } else {
                    val request = GooglePayVerifyParam(
                        orderId = viewModel.currentOrderId,
                        packageName = ContextUtils.appContext.packageName,
                        productId = productId,
                        purchaseToken = purchase.purchaseToken,
                        templateId = viewModel.currentTemplateId
                    )

                    LoadingState.show()
                    // The finally block hides the loading indicator even if verifyGooglePay
                    // throws, but in that case the exception skips the clearing of the stored ids
                    // below.
                    try {
                        val response = viewModel.repository.verifyGooglePay(request)
                        if (viewModel.parseResponse(response)) {
                            viewModel.getWalletInfo()
                            // Consume the purchase
                            viewModel.billingManager.consumePurchase(purchase)
                        } else {
                            Timber.e("verifyGooglePay failed, purchase not consumed to allow retry")
                        }
                    } finally {
                        LoadingState.hide()
                    }
                    viewModel.currentOrderId = ""
                    viewModel.currentTemplateId = ""
                    viewModel.currentProductId = ""
                }
            }

            is PurchaseResult.Pending -> {
                // Not paid yet: the purchase comes again as Success once payment completes.
                Timber.i("purchase pending: ${value.purchase.products}")
            }

            is PurchaseResult.Error -> {
                ToastUtils.showToast(ContextUtils.appContext.getString(R.string.toast_payment_error_or_cancel))
            }

            is PurchaseResult.Cancelled -> {
                ToastUtils.showToast(ContextUtils.appContext.getString(R.string.toast_payment_cancelled))
            }
        }
    }
}
