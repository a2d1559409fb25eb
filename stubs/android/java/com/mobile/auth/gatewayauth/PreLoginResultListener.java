/*
 * Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth), not the real SDK, with only the
 * members the app calls. Hears the outcome of preparing the login page.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String result);

    /** result is the JSON result (code, msg), reason the message alone. */
    void onTokenFailed(String result, String reason);
}
