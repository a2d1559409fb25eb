/*
 * Holds review settings: one nullable payment-hiding flag that defaults to null.
 */
package com.lc.lc_484.model.response

data class AppReviewConfig(
    val hidePayment: Boolean? = null
)
