/*
 * Generic API reply wrapper whose success state and display message derive from the numeric code.
 */
package com.lc.lc_484.model.response

import com.lc.lc_484.utils.ApiErrorMapper

/**
 * 通用API响应包装
 */
data class ApiResponse<T>(
    val code: Int,
    val success: Boolean? = false,
    val message: String? = "",
    val result: T? = null,
    val timestamp: Long? = 0L
) {
    /**
     * Ignores the success field; only codes 0, 200 and 201 count as success.
     */
    val isSuccess get() = code == 200 || code == 0 || code == 201

    val safeMessage get() = ApiErrorMapper.getDisplayMessage(code, message)
}
