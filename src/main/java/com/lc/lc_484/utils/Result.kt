/*
 * Success-or-failure wrapper: Success holds a value and Failure holds a Throwable, and the helpers
 * let callers test or extract either one without casting.
 */
package com.lc.lc_484.utils

/**
 * 操作结果（Google 结算等异步调用的返回值）
 *
 * Success 携带数据，Failure 携带异常；用 `is Result.Success` / `is Result.Failure` 分支处理。
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()

    /**
     * Typed as Result<Nothing>, which the covariant out T lets stand in for any Result<T>.
     */
    data class Failure(val exception: Throwable) : Result<Nothing>()

    fun isSuccess(): Boolean = this is Success

    val isFailure: Boolean
        get() = this is Failure

    /** 失败时的异常，成功时为 null */
    fun exceptionOrNull(): Throwable? = (this as? Failure)?.exception

    companion object {
        fun <T> success(data: T): Result<T> = Success(data)

        fun failure(exception: Throwable): Result<Nothing> = Failure(exception)
    }
}
