/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), not the real SDK: how the stand-in sends
 * a request to the Douyin app and reads its answer.
 *
 * Request: an intent with action ACTION_AUTHORIZE for the Douyin app's package, carrying the client
 * key, scope, state, this app's package and the class of the activity that takes the answer. When no
 * installed Douyin app takes that intent, authorize() logs it and returns false.
 * Answer: the Douyin app starts that activity with the EXTRA_* values below; handleIntent() reads them
 * into an Authorization.Response (type, error code and message, auth code, state, granted
 * permissions). An intent without them goes to onErrorIntent.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public final class DouYinOpenApiImpl implements DouYinOpenApi {

    private static final String TAG = "DouYinOpenApi";

    /** The Douyin app's package. */
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_AUTHORIZE = "com.bytedance.sdk.open.douyin.AUTHORIZE";

    // request
    public static final String EXTRA_CLIENT_KEY = "_douyin_open_client_key";
    public static final String EXTRA_SCOPE = "_douyin_open_scope";
    public static final String EXTRA_CALLER_PACKAGE = "_douyin_open_caller_package";
    public static final String EXTRA_CALLER_LOCAL_ENTRY = "_douyin_open_caller_local_entry";
    // request and answer
    public static final String EXTRA_STATE = "_douyin_open_state";
    // answer
    public static final String EXTRA_TYPE = "_douyin_open_type";
    public static final String EXTRA_ERROR_CODE = "_douyin_open_error_code";
    public static final String EXTRA_ERROR_MSG = "_douyin_open_error_msg";
    public static final String EXTRA_AUTH_CODE = "_douyin_open_auth_code";
    public static final String EXTRA_GRANTED_PERMISSIONS = "_douyin_open_granted_permissions";

    /** errorCode of an answer that carried none. */
    public static final int ERROR_CODE_MISSING = -1;

    private final Activity activity;
    private final DouYinOpenSDKConfig config;

    DouYinOpenApiImpl(Activity activity, DouYinOpenSDKConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public boolean authorize(Authorization.Request request) {
        if (config == null) {
            log(true, "authorize: initConfig was not called");
            return false;
        }
        if (request == null) {
            log(true, "authorize: no request");
            return false;
        }
        Intent intent = new Intent(ACTION_AUTHORIZE)
                .setPackage(DOUYIN_PACKAGE)
                .putExtra(EXTRA_CLIENT_KEY, config.clientKey)
                .putExtra(EXTRA_SCOPE, request.scope)
                .putExtra(EXTRA_STATE, request.state)
                .putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName())
                .putExtra(EXTRA_CALLER_LOCAL_ENTRY, request.callerLocalEntry);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            log(true, "authorize: the Douyin app is not installed");
            return false;
        }
        activity.startActivity(intent);
        log(false, "authorize: request sent to the Douyin app");
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (handler == null) {
            return false;
        }
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getInt(EXTRA_TYPE, 0) != Authorization.TYPE_AUTHORIZATION) {
            log(true, "handleIntent: no answer from the Douyin app in this intent");
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        // An answer without an error code does not count as a success.
        response.errorCode = extras.getInt(EXTRA_ERROR_CODE, ERROR_CODE_MISSING);
        response.errorMsg = extras.getString(EXTRA_ERROR_MSG);
        response.authCode = extras.getString(EXTRA_AUTH_CODE);
        response.state = extras.getString(EXTRA_STATE);
        response.grantedPermissions = extras.getString(EXTRA_GRANTED_PERMISSIONS);
        handler.onResp(response);
        return true;
    }

    private void log(boolean warn, String msg) {
        if (config != null && config.logService != null) {
            if (warn) {
                config.logService.w(TAG, msg);
            } else {
                config.logService.i(TAG, msg);
            }
        } else if (warn) {
            Log.w(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
