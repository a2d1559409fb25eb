/*
 * Holds purchase verification fields; channel defaults to "google" unless given.
 */
package com.lc.lc_484.model.request

data class GooglePayVerifyParam(
    val channel: String = "google",
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseToken: String,
    val templateId: String
)
