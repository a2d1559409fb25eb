/*
 * Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth), not the real SDK, with only the
 * members the app calls. Hears the outcome of a login-token request; each argument is the result as JSON (code, msg, token).
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
