/*
 * Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth), not the real SDK, with only the
 * members the app calls. Hears the outcome of preparing the login page.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    /** vendor is the carrier that answered (none without a SIM card), result the JSON result (code, msg). */
    void onTokenFailed(String vendor, String result);
}
