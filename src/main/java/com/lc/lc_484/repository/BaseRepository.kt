/*
 * Turns any failure of a suspending API call into an ApiResponse, so callers get either the call's
 * own result or a code and message and never an exception, except for cancellation. HTTP errors
 * keep the status code and message unless the error body is a JSON object with both "code" and
 * "message", which then take over. Other failures get fixed negative codes: -2 timeout, -3
 * connect, -4 SSL handshake, -5 Gson parse, -6 other I/O and -1 anything else. Their messages are
 * localized strings read through ContextUtils.
 */
package com.lc.lc_484.repository

import com.google.gson.JsonParseException
import com.lc.lc_484.R
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.utils.ContextUtils
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

/**
 * 基础Repository类
 * 提供统一的错误处理和网络请求封装
 */
abstract class BaseRepository {

    /**
     * 安全的API调用包装方法
     * 统一处理网络异常和业务异常
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> ApiResponse<T>): ApiResponse<T> {
        return try {
            apiCall()
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine stops instead of receiving an
            // error response.
            if (e is CancellationException) throw e
            // Branch order matters: SocketTimeoutException, ConnectException and
            // SSLHandshakeException are all IOException subclasses. If the IOException branch came
            // first, they would all report -6.
            when (e) {
                is HttpException -> {
                    if (e.code() == 401) {
                        Timber.w("safeApiCall intercepted HTTP 401 Unauthorized")
                    } else {
                        Timber.e("HttpException: code = ${e.code()}, message = ${e.message()}")
                    }
                    // Example: a 500 whose body is {"code":1002,"message":"x"} yields code 1002
                    // and message "x". A body lacking either key keeps 500 and the HTTP reason
                    // phrase.
                    var finalCode = e.code()
                    var finalMsg = e.message()
                    try {
                        // The error body can be read only once, so it is read into a string here.
                        val errorBodyString = e.response()?.errorBody()?.string()
                        if (!errorBodyString.isNullOrEmpty()) {
                            val errorJson = JSONObject(errorBodyString)
                            if (errorJson.has("code") && errorJson.has("message")) {
                                finalCode = errorJson.getInt("code")
                                finalMsg = errorJson.getString("message")
                            }
                        }
                    } catch (parseEx: Exception) {
                        Timber.e("Parse error body failed: $parseEx")
                    }
                    // An empty message, whether from an empty reason phrase or from the body,
                    // falls back to the generic server-error text.
                    if (finalMsg.isEmpty()) finalMsg = ContextUtils.getAppContext()
                        .getString(R.string.error_server_exception)
                    ApiResponse(
                        code = finalCode,
                        message = finalMsg
                    )
                }

                is SocketTimeoutException -> {

                    Timber.e("SocketTimeoutException: $e")
                    ApiResponse(
                        code = -2,
                        message = ContextUtils.getAppContext()
                            .getString(R.string.error_network_exception)
                    )

                }

                is ConnectException -> {
                    Timber.e("ConnectException: $e")
                    ApiResponse(
                        code = -3,
                        message = ContextUtils.getAppContext()
                            .getString(R.string.error_server_exception)
                    )
                }

                is SSLHandshakeException -> {
                    Timber.e("SSLHandshakeException: $e")
                    ApiResponse(
                        code = -4,
                        message = ContextUtils.getAppContext()
                            .getString(R.string.error_server_exception)
                    )
                }

                is JsonParseException -> {
                    Timber.e("JsonParseException: $e")
                    ApiResponse(
                        code = -5,
                        message = ContextUtils.getAppContext()
                            .getString(R.string.error_server_exception)
                    )
                }
                is IOException -> {
                    Timber.e("IOException: $e")
                    ApiResponse(
                        code = -6,
                        message = ContextUtils.getAppContext()
                            .getString(R.string.error_network_exception)
                    )
                }

                else -> {
                    Timber.e("Unknown exception: $e")
                    ApiResponse(
                        code = -1,
                        message = ContextUtils.getAppContext()
                            .getString(R.string.error_server_exception)
                    )
                }

            }

        }
    }
}
