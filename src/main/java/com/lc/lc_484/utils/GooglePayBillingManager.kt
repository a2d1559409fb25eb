/*
 * Wraps the Play Billing client so callers can connect, query products and past purchases, start a
 * purchase, and consume or acknowledge purchases, mostly as suspend calls that return a Result
 * instead of throwing. Every operation except initialize and destroy first calls checkConnection,
 * so initialize must have finished successfully before anything else works. Purchase outcomes do
 * not come back from launchPurchase; the billing client reports them to purchasesUpdatedListener,
 * which turns them into PurchaseResult values on purchaseResultFlow. replayUnconsumedPurchases
 * pushes already owned purchases into that same flow, so collectors see fresh and replayed
 * purchases the same way.
 */
package com.lc.lc_484.utils

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 通用 Google Pay 内购管理器
 *
 * 使用前需要:
 * 1. 在 Google Play Console 创建商品
 * 2. 添加 billing-ktx 依赖
 *
 * 使用示例:
 * ```
 * // 1. 初始化
 * val billingManager = GooglePayBillingManager(context)
 * billingManager.initialize()
 *
 * // 2. 查询商品信息
 * val products = billingManager.queryProductDetails(listOf("premium_subscription"))
 *
 * // 3. 启动购买
 * billingManager.launchPurchase(activity, productDetails)
 *
 * // 4. 监听购买结果 (在 ViewModel 中)
 * billingManager.purchaseResultFlow.collect { result ->
 *     when (result) {
 *         is PurchaseResult.Success -> { /* 处理成功 */ }
 *         is PurchaseResult.Error -> { /* 处理错误 */ }
 *         is PurchaseResult.Pending -> { /* 等待支付 */ }
 *         is PurchaseResult.Cancelled -> { /* 用户取消 */ }
 *     }
 * }
 * ```
 */
class GooglePayBillingManager(private val context: Context) {

    companion object {
        private const val TAG = "GooglePayBillingManager"
    }

    /**
     * Replaced by initialize and cleared by destroy; every public operation reads it through
     * checkConnection.
     */
    private var billingClient: BillingClient? = null
    /**
     * Written on setup and disconnect, but checkConnection tests billingClient.isReady rather than
     * this flag.
     */
    private var isConnected = false

    /**
     * replay = 1 hands the most recent result to a collector that subscribes late, for example
     * after a screen is recreated. extraBufferCapacity = 5 lets tryEmit succeed without suspending
     * while slow collectors catch up; once the buffer is full, tryEmit returns false and that
     * result is lost.
     */
    private val _purchaseResultFlow = MutableSharedFlow<PurchaseResult>(replay = 1, extraBufferCapacity = 5)
    val purchaseResultFlow: SharedFlow<PurchaseResult> = _purchaseResultFlow.asSharedFlow()

    // 购买更新监听器
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        when {
            // Only a non-empty list on OK reaches handlePurchase. OK with a null or empty list
            // drops to the else branch and is emitted as an Error whose code is OK.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty() -> {
                purchases.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }
            // Cancellation carries no purchase or code, so it is a single shared object.
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                _purchaseResultFlow.tryEmit(PurchaseResult.Cancelled)
            }
            else -> {
                // Any other response code, such as an error or an already owned item, is passed
                // through with the library's debug message.
                _purchaseResultFlow.tryEmit(
                    PurchaseResult.Error(
                        code = billingResult.responseCode,
                        message = billingResult.debugMessage
                    )
                )
            }
        }
    }

    /**
     * 初始化 Billing Client
     */
    suspend fun initialize(): Result<Unit> = withContext(Dispatchers.IO) {
        // A ready client is reused, so calling initialize twice does not open a second connection.
        if (billingClient?.isReady == true) {
            return@withContext Result.success(Unit)
        }

        // Ends an existing client that is not ready before it is replaced, so two clients are
        // never left connected.
        billingClient?.endConnection()

        // Enabling pending purchases for one-time products is what lets PENDING purchases reach
        // handlePurchase.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()

        // Suspends until onBillingSetupFinished resumes it with success or failure; a failed setup
        // is returned as a failure, not thrown.
        suspendCancellableCoroutine { continuation ->
            billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(pendingPurchasesParams)
                .enableAutoServiceReconnection()
                .build()

            // The same listener also reports later disconnects, and those only reset isConnected.
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        isConnected = true
                        continuation.resume(Result.success(Unit))
                    } else {
                        continuation.resume(
                            Result.failure(
                                Exception("Billing setup failed: ${billingResult.debugMessage}")
                            )
                        )
                    }
                }

                override fun onBillingServiceDisconnected() {
                    isConnected = false
                }
            })
        }
    }

    /**
     * 查询商品详情
     *
     * @param productIds Google Play 中配置的商品 ID 列表
     * @param productType 商品类型: BillingClient.ProductType.SUBS (订阅) 或 ProductType.INAPP (一次性)
     */
    suspend fun queryProductDetails(
        productIds: List<String>,
        productType: String = BillingClient.ProductType.INAPP
    ): Result<List<ProductDetails>> = withContext(Dispatchers.IO) {
        try {
            // Throws IllegalStateException when the client is not ready; the catch below turns it
            // into a failure.
            checkConnection()

            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    productIds.map { productId ->
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
                    }
                )
                .build()

            // Suspend extension from the billing ktx library, so this coroutine waits for the
            // query result without a callback.
            val result = billingClient?.queryProductDetails(queryProductDetailsParams)

            if (result?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                // A null product list on OK becomes an empty list, so an unknown product ID gives
                // success with no entries rather than a failure.
                Result.success(result.productDetailsList.orEmpty())
            } else {
                Result.failure(
                    Exception("Query product details failed: ${result?.billingResult?.debugMessage}")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 启动购买流程
     *
     * @param activity 当前 Activity
     * @param productDetails 商品详情
     * @param offerToken 订阅优惠 Token (为 null 时使用第一个可用的优惠 Token)
     */
    suspend fun launchPurchase(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String? = null
    ): Result<Unit> = withContext(Dispatchers.Main) {
        // Runs on the main thread because the billing flow is started from the activity passed in.
        try {
            checkConnection()

            // 如果未提供 offerToken,尝试使用第一个可用的 offerToken
            val token = offerToken ?: getDefaultOfferToken(productDetails)

            val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
            if (!token.isNullOrEmpty()) {
                productDetailsParamsBuilder.setOfferToken(token)
            }

            val productDetailsParamsList = listOf(productDetailsParamsBuilder.build())

            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            // Only opens the purchase screen; whether the user paid arrives later through
            // purchasesUpdatedListener and purchaseResultFlow.
            val result = billingClient?.launchBillingFlow(activity, flowParams)

            // OK here means the flow was shown, not that anything was bought.
            if (result?.responseCode == BillingClient.BillingResponseCode.OK) {
                Result.success(Unit)
            } else {
                Result.failure(
                    Exception("Launch billing flow failed: ${result?.debugMessage}")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 查询已有购买记录
     */
    suspend fun queryPurchases(
        productType: String = BillingClient.ProductType.INAPP
    ): Result<List<Purchase>> = withContext(Dispatchers.IO) {
        try {
            checkConnection()

            val params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()

            val result = billingClient?.queryPurchasesAsync(params)

            if (result?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                // Returns owned purchases of the given type, including pending ones; callers
                // filter by purchaseState.
                Result.success(result.purchasesList)
            } else {
                Result.failure(
                    Exception("Query purchases failed: ${result?.billingResult?.debugMessage}")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 重放未被消费的内购记录
     *
     * 查询已有购买记录,并将处于已购买状态的记录重新发送到 purchaseResultFlow
     */
    suspend fun replayUnconsumedPurchases(
        productType: String = BillingClient.ProductType.INAPP
    ): Result<List<Purchase>> = withContext(Dispatchers.IO) {
        // queryPurchases already checks the connection and catches exceptions, so this method
        // needs no try block.
        val result = queryPurchases(productType)
        
        if (result is Result.Success) {
            // Pending purchases are left out, so only PURCHASED entries are replayed as Success.
            val unconsumed = result.data
                .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            
            // Replayed items look exactly like new purchases, so collectors must handle the same
            // purchaseToken more than once without granting it twice. Large batches are still
            // limited by the flow's buffer.
            unconsumed.forEach { purchase ->
                // 重放步骤：发送给业务层处理
                _purchaseResultFlow.tryEmit(PurchaseResult.Success(purchase))
            }
        } else if (result is Result.Failure) {
            // Result.Failure 已被自动推导，可直接访问 exception
            android.util.Log.e(TAG, "replayUnconsumedPurchases failed: ${result.exception.message}")
        }
        
        result
    }

    /**
     * 消费一次性商品购买记录
     */
    suspend fun consumePurchase(purchase: Purchase): Result<Unit> = withContext(Dispatchers.IO) {
        // After a successful consume, the one-time product can be bought again.
        try {
            checkConnection()

            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            val result = billingClient?.consumePurchase(consumeParams)

            if (result?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                Result.success(Unit)
            } else {
                Result.failure(
                    Exception("Consume purchase failed: ${result?.billingResult?.debugMessage}")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 确认购买记录
     */
    suspend fun acknowledgePurchase(purchase: Purchase): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            checkConnection()

            // Already acknowledged purchases return success without a call, but only after the
            // connection check above, so a disconnected client still fails.
            if (purchase.isAcknowledged) {
                return@withContext Result.success(Unit)
            }

            val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            // Acknowledgement returns a bare BillingResult, so responseCode is read directly,
            // unlike consume.
            val result = billingClient?.acknowledgePurchase(acknowledgeParams)

            if (result?.responseCode == BillingClient.BillingResponseCode.OK) {
                Result.success(Unit)
            } else {
                Result.failure(
                    Exception("Acknowledge purchase failed: ${result?.debugMessage}")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 处理购买结果
     */
    private fun handlePurchase(purchase: Purchase) {
        // Maps each purchase to one flow event: PURCHASED becomes Success and PENDING becomes
        // Pending.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                _purchaseResultFlow.tryEmit(PurchaseResult.Success(purchase))
            }
            Purchase.PurchaseState.PENDING -> {
                _purchaseResultFlow.tryEmit(PurchaseResult.Pending(purchase))
            }
            else -> {
                // Any other state becomes an Error whose code is the purchase state, not a billing
                // response code.
                _purchaseResultFlow.tryEmit(
                    PurchaseResult.Error(
                        code = purchase.purchaseState,
                        message = "Purchase state: ${purchase.purchaseState}"
                    )
                )
            }
        }
    }

    /**
     * 获取默认的订阅优惠 Token
     */
    private fun getDefaultOfferToken(productDetails: ProductDetails): String? {
        // Takes the first subscription offer; it returns null for products without subscription
        // offers.
        return productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
    }

    /**
     * 检查连接状态
     */
    private fun checkConnection() {
        // Uses the client's own readiness rather than isConnected, so a dropped connection is
        // caught even if the flag is stale.
        if (billingClient?.isReady != true) {
            throw IllegalStateException("BillingClient is not connected. Please call initialize() first.")
        }
    }

    /**
     * 销毁 Billing Client
     */
    fun destroy() {
        // After destroy, every operation fails in checkConnection until initialize is called
        // again; purchaseResultFlow and its replayed value remain.
        billingClient?.endConnection()
        billingClient = null
        isConnected = false
    }

}
