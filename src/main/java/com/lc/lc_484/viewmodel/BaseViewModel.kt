/*
 * Base for the app's ViewModels that runs coroutine work in viewModelScope, optionally wrapped in
 * the global LoadingState, and turns failures into error toasts. Thrown exceptions reach
 * handleError, which maps them to a localized message. Server replies that come back unsuccessful
 * go through parseResponse and handleErrorResponse. Subclasses may override both handlers to
 * change how errors are shown.
 */
package com.lc.lc_484.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lc.lc_484.R
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.network.LoadingState
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ApiErrorMapper
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * 所有ViewModel的基类
 */
abstract class BaseViewModel(private val repository: RemoteRepository? = null) : ViewModel() {

    /**
     * 是否可以加载更多
     */
    private val _canLoadMore = MutableStateFlow(true)
    val canLoadMore: StateFlow<Boolean> = _canLoadMore


    // 状态管理：是否正在加载更多
    private val _isMoreLoading = MutableStateFlow(false)
    val isMoreLoading = _isMoreLoading

    /**
     * 统一的协程启动函数
     * 自动处理全局Loading显示/隐藏和异常捕获
     *
     * @param showLoading 是否显示全局Loading，默认true
     * @param block 协程函数体
     */
    protected fun launchWithLoading(showLoading: Boolean = true, block: suspend () -> Unit) {
        // LoadingState.show runs inside the try, so the finally calls hide whenever show was
        // requested, whether block returns, throws or is cancelled.
        viewModelScope.launch {
            try {
                if (showLoading) {
                    LoadingState.show()
                }
                block()
            } catch (e: Exception) {
                handleError(e)
            } finally {
                if (showLoading) {
                    LoadingState.hide()
                }
            }
        }
    }

    /**
     * 默认不显示全局Loading的协程启动
     *
     * @param showLoading 是否显示全局Loading，默认false
     * @param block 协程函数体
     */
    protected fun launch(showLoading: Boolean = false, block: suspend () -> Unit) {
        // With showLoading true this delegates to launchWithLoading; otherwise it uses the same
        // catch-to-handleError path with no loading indicator.
        if (showLoading) {
            launchWithLoading {
                block()
            }
        } else {
            viewModelScope.launch {
                try {
                    block()
                } catch (e: Exception) {
                    handleError(e)
                }
            }
        }
    }

    /**
     * 应答统一解析助手
     * 自动识别服务器状态
     */
    internal open fun parseResponse(
        response: ApiResponse<*>,
        autoHandle: Boolean = true
    ): Boolean {
        // Returns true on success. On failure it returns false and, unless autoHandle is false,
        // shows the mapped server error, so callers pass false to handle the message themselves.
        if (response.isSuccess) return true

        if (autoHandle) {
            handleErrorResponse(response)
        }
        return false
    }

    /**
     * 统一处理服务器应答失败的情况
     */
    protected open fun handleErrorResponse(response: ApiResponse<*>) {
        Timber.d("msg = ${response.message}, code = ${response.code}")
        // Both the server code and the server text are handed to ApiErrorMapper to build the text
        // the user sees.
        val message = ApiErrorMapper.getDisplayMessage(response.code, response.message)
        ToastUtils.showToastError(message)
    }

    /**
     * 统一异常处理（网络错误、服务器错误等）
     */
    protected open fun handleError(e: Exception) {
        Timber.e("handleError e = $e")
        val context: Context = ContextUtils.getAppContext()

        // A null message means no toast. For example, an HttpException with status 500 yields the
        // server format string filled with "500", while a cancelled coroutine shows nothing.
        val errorMessage: String? = when (e) {
            is IOException -> context.getString(R.string.error_network_exception)
            is HttpException -> context.getString(
                R.string.error_server_format,
                e.code().toString()
            )

            is CancellationException -> {
                null
            }

            else -> context.getString(R.string.error_operation_failed_format, e.message ?: "")
        }

        errorMessage?.let { message ->
            ToastUtils.showToastError(message)
        }
    }


}
