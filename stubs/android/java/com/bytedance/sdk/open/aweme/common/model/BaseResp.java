/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), not the real SDK, with only the members
 * the app calls. The Douyin app's answer to a request.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {

    /** errorCode of an answer that reports success. */
    public static final int ERROR_CODE_OK = 0;

    public int errorCode;
    public String errorMsg;

    /** Which request this answers (see Authorization.TYPE_AUTHORIZATION). */
    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == ERROR_CODE_OK;
    }
}
