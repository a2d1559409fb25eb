/*
 * Starts a WeChat or Alipay payment and reports the outcome through the three methods of
 * PaymentCallback. On the WeChat path, the order fields are checked, an IWXAPI is created and
 * registered, and the callback is handed to WXPayEntryActivity just before sendReq, because the
 * final result arrives through that activity. On the Alipay path, the callback is stored in
 * AlipayEntryActivity, and PayTask.payV2 runs on a new thread. Its result map is posted to the
 * main looper, where handleAlipayResult turns resultStatus into exactly one callback call. Every
 * failure text is a string resource resolved through ContextUtils.appContext.
 */
package com.lc.lc_484.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.huahuomedia.app.wxapi.WXPayEntryActivity
import com.lc.lc_484.R
import com.lc.lc_484.model.response.RechargeOrderResult
import com.lc.lc_484.sdk.alipay.AlipayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import timber.log.Timber

/**
 * 支付工具类
 *
 * 提供微信支付和支付宝支付的统一接口。
 *
 * 职责：
 * 1. 构建支付请求参数
 * 2. 调用支付SDK
 * 3. 处理支付回调
 */
object PaymentUtil {

  /**
   * 微信AppID
   * 订单信息未提供 appId 时使用
   */
  private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

  /**
   * 发起微信支付
   *
   * ## 注意事项
   * - 微信客户端必须已安装
   * - partnerId、prepayId、sign 不能为空
   * - 回调通过 WXPayEntryActivity 返回支付结果
   *
   * @param activity 用于创建微信API的Activity
   * @param orderInfo 订单信息（包含支付参数）
   * @param callback 支付回调
   */
  fun startWeChatPay(
    activity: Activity,
    orderInfo: RechargeOrderResult,
    callback: PaymentCallback? = null
  ) {

    // Error texts come from ContextUtils.appContext; the passed activity is only used to create
    // the WeChat API.
    val applicationContext = ContextUtils.appContext

    try {
      // A missing appId falls back to WECHAT_APP_ID, and a missing packageValue falls back to
      // "Sign=WXPay".
      val appId = orderInfo.appId ?: WECHAT_APP_ID
      // Missing partnerId, prepayId and sign become empty strings, so the completeness check below
      // rejects them instead of sending nulls.
      val partnerId = orderInfo.partnerId ?: ""
      val prepayId = orderInfo.prepayId ?: ""
      val packageValue = orderInfo.packageValue ?: "Sign=WXPay"
      // nonceStr and timeStamp get no default and no check; whatever the order holds goes into the
      // request.
      val nonceStr = orderInfo.nonceStr
      val timeStamp = orderInfo.timeStamp
      val sign = orderInfo.sign ?: ""

      // 验证参数完整性
      if (partnerId.isEmpty() || prepayId.isEmpty() || sign.isEmpty()) {
        // Both early exits report onFailure and return before the callback is handed to
        // WXPayEntryActivity.
        callback?.onFailure(applicationContext.getString(R.string.error_wechat_pay_params_incomplete))
        return
      }

      // 获取微信API实例
      val api: IWXAPI = WXAPIFactory.createWXAPI(activity, appId)

      // 检查微信客户端是否安装
      if (!api.isWXAppInstalled) {
        callback?.onFailure(applicationContext.getString(R.string.error_wechat_not_installed_client))
        return
      }

      // 注册应用到微信
      api.registerApp(appId)

      // 构建支付请求
      val request = PayReq().apply {
        // The explicit this. is required because the local vals share the PayReq field names; a
        // bare name would resolve to the local val rather than the request field.
        this.appId = appId
        this.partnerId = partnerId
        this.prepayId = prepayId
        this.packageValue = packageValue
        this.nonceStr = nonceStr
        this.timeStamp = timeStamp
        this.sign = sign
      }

      // 设置回调，传递给 WXPayEntryActivity
      WXPayEntryActivity.setPaymentCallback(callback)

      // 发起支付
      val sendResult = api.sendReq(request)

      // Only a false return is handled here; true just means the request was handed to WeChat, and
      // success or cancel comes later via WXPayEntryActivity.
      if (!sendResult) {
        callback?.onFailure(applicationContext.getString(R.string.error_wechat_pay_start_failed))
      }

    } catch (e: Exception) {
      // Any exception from validation, registration or sending becomes one onFailure; a null
      // exception message is formatted as an empty string.
      Timber.e(e, "微信支付异常")
      callback?.onFailure(
        applicationContext.getString(R.string.error_wechat_pay_exception_format, e.message ?: "")
      )
    }
  }

  /**
   * 发起支付宝支付
   *
   * ## 注意事项
   * - 支付是异步的，需要通过回调处理结果
   * - orderInfo 不能为空
   *
   * ## 支付结果状态码
   * - 9000: 支付成功
   * - 8000: 正在处理中
   * - 4000: 订单支付失败
   * - 5000: 重复请求
   * - 6001: 用户取消了支付
   * - 6002: 网络连接错误
   * - 6004: 支付结果未知
   *
   * @param activity Activity实例（用于支付宝SDK）
   * @param orderInfo 支付宝支付参数字符串
   * @param callback 支付回调
   */
  fun startAlipayPay(
    activity: Activity,
    orderInfo: String,
    callback: PaymentCallback? = null
  ) {
    val applicationContext = ContextUtils.appContext

    try {
      // Only an empty string is rejected; the order string's content is passed to the SDK
      // unparsed.
      if (orderInfo.isEmpty()) {
        callback?.onFailure(applicationContext.getString(R.string.error_alipay_order_empty))
        return
      }
      // 设置回调到 AlipayEntryActivity
      AlipayEntryActivity.setPaymentCallback(callback)

      // 在子线程中调用支付宝SDK
      Thread {
        // PayTask.payV2 is a blocking call, so it runs on a freshly started thread rather than the
        // caller's.
        try {
          val alipay = PayTask(activity)
          val result = alipay.payV2(orderInfo, true)

          // 切换到主线程处理结果
          Handler(Looper.getMainLooper()).post {
            // Posting to the main looper means handleAlipayResult and every callback method run on
            // the UI thread.
            handleAlipayResult(result, callback)
          }

        } catch (e: Exception) {
          Timber.e(e, "支付宝支付异常")
          // SDK exceptions are also posted to the main thread, so failures reach the callback on
          // the same thread as normal results.
          Handler(Looper.getMainLooper()).post {
            callback?.onFailure(
              applicationContext.getString(R.string.error_alipay_pay_exception_format, e.message ?: "")
            )
          }
        }
      }.start()

    } catch (e: Exception) {
      // This outer catch only covers work before the thread starts, such as storing the callback;
      // errors inside the worker thread are handled by the inner catch.
      Timber.e(e, "支付宝支付异常")
      callback?.onFailure(
        applicationContext.getString(R.string.error_alipay_pay_exception_format, e.message ?: "")
      )
    }
  }

  /**
   * 处理支付宝支付结果
   *
   * 支付宝支付结果包含 resultStatus 和 result 字段：
   * - resultStatus: 支付状态码
   * - result: 支付结果详情
   *
   * @param result 支付宝返回的结果Map
   * @param callback 回调
   */
  private fun handleAlipayResult(result: Map<String, String>, callback: PaymentCallback?) {
    val applicationContext = ContextUtils.appContext

    try {
      // A missing resultStatus key gives null, which matches no case and falls through to else.
      val resultStatus = result["resultStatus"]
      
      // Only "9000" calls onSuccess and only "6001" calls onCancel; every other status, including
      // "8000", calls onFailure with a fixed message. For example, {"resultStatus":"6001"}
      // produces one onCancel call.
      when (resultStatus) {
        "9000" -> {
          // 支付成功
          callback?.onSuccess()
        }
        "8000" -> {
          // 正在处理中
          callback?.onFailure(
            applicationContext.getString(R.string.toast_payment_processing)
          )
        }
        "4000" -> {
          // 订单支付失败
          callback?.onFailure(
            applicationContext.getString(R.string.toast_payment_order_failed)
          )
        }
        "5000" -> {
          // 重复请求
          callback?.onFailure(
            applicationContext.getString(R.string.toast_payment_duplicate_request)
          )
        }
        "6001" -> {
          // 用户取消支付
          callback?.onCancel()
        }
        "6002" -> {
          // 网络连接错误
          callback?.onFailure(
            applicationContext.getString(R.string.toast_payment_network_error)
          )
        }
        "6004" -> {
          // 支付结果未知
          callback?.onFailure(
            applicationContext.getString(R.string.toast_payment_result_unknown)
          )
        }
        else -> {
          // 其他错误
          val errorMsg = result["result"] ?: ""
          // An unlisted status formats the map's "result" text into the message; for example,
          // status null with result "x" gives toast_payment_failed filled with "x".
          callback?.onFailure(
            applicationContext.getString(R.string.toast_payment_failed, errorMsg)
          )
        }
      }
    } catch (e: Exception) {
      // Any exception while mapping the result is reported once through onFailure with its
      // message.
      Timber.e(e, "处理支付宝支付结果异常")
      callback?.onFailure(
        applicationContext.getString(R.string.toast_payment_handle_error, e.message ?: "")
      )
    }
  }

  /**
   * 支付回调接口
   *
   * 用于接收支付结果通知。
   *
   * 使用方式：
   * ```kotlin
   * val callback = object : PaymentCallback {
   *     override fun onSuccess() {
   *         // 处理支付成功
   *     }
   *
   *     override fun onFailure(errorMsg: String) {
   *         // 处理支付失败
   *     }
   *
   *     override fun onCancel() {
   *         // 处理用户取消
   *     }
   * }
   *
   * PaymentUtil.startWeChatPay(activity, orderInfo, callback)
   * ```
   */
  interface PaymentCallback {
    /**
     * 支付成功
     */
    fun onSuccess()

    /**
     * 支付失败
     *
     * @param errorMsg 错误信息
     */
    fun onFailure(errorMsg: String)

    /**
     * 用户取消支付
     */
    fun onCancel()
  }
}
