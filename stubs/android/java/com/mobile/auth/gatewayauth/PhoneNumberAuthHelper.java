/*
 * Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth), not the real SDK, with only the
 * members the app calls. It answers as the real service does on a device without a SIM card: one-tap
 * login is unavailable. checkEnvAvailable returns false, and preparing the login page or asking for a
 * login token ends, on the main looper, in onTokenFailed with code CODE_NO_SIM, so the app's other
 * ways to log in take over. No token is ever issued.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthHelper";

    /** The code of the "no SIM card" failure. */
    public static final String CODE_NO_SIM = "600007";
    public static final String MSG_NO_SIM = "未检测到sim卡";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private volatile TokenResultListener authListener;
    private AuthUIConfig authUIConfig;
    private String authSDKInfo;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        authListener = listener;
    }

    /** One helper per process; a later call only replaces the listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        } else {
            instance.authListener = listener;
        }
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    /** The app's secret; no check runs here that could use it. */
    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    /** Whether one-tap login can run on this device: never, without a SIM card. */
    public boolean checkEnvAvailable(int type) {
        reporter.log("checkEnvAvailable(" + type + "): " + MSG_NO_SIM);
        return false;
    }

    public void accelerateLoginPage(int timeoutMs, PreLoginResultListener listener) {
        reporter.log("accelerateLoginPage: " + MSG_NO_SIM);
        if (listener != null) {
            String result = noSimResult();
            mainHandler.post(() -> listener.onTokenFailed("", result));
        }
    }

    public void getLoginToken(Context context, int timeoutMs) {
        reporter.log("getLoginToken: " + MSG_NO_SIM);
        TokenResultListener listener = authListener;
        if (listener != null) {
            String result = noSimResult();
            mainHandler.post(() -> listener.onTokenFailed(result));
        }
    }

    /** No login page is ever shown, so there is none to close. */
    public void quitLoginPage() {
        reporter.log("quitLoginPage");
    }

    private static String noSimResult() {
        try {
            return new JSONObject().put("code", CODE_NO_SIM).put("msg", MSG_NO_SIM).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK's log switch. */
    public static final class Reporter {
        private volatile boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }

        void log(String msg) {
            if (loggerEnable) {
                Log.d(TAG, msg);
            }
        }
    }
}
