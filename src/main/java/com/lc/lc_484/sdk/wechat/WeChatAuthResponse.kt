/*
 * Holds the code and state returned by a successful WeChat login.
 */
package com.lc.lc_484.sdk.wechat

data class WeChatAuthResponse(
    val code: String,
    val state: String
)
