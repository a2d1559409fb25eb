/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), not the real SDK, with only the members
 * the app calls. Sends requests to the Douyin app and reads its answers.
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public interface DouYinOpenApi {

    /** Hands the request to the Douyin app; false when it could not be sent (e.g. no Douyin app). */
    boolean authorize(Authorization.Request request);

    /** Reads the Douyin app's answer from the intent and tells the handler; false if there was none. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
