/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), not the real SDK, with only the members
 * the app calls. An authorization (login) request and the Douyin app's answer to it.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Authorization {

    /** BaseResp.getType() of an answer to an authorization request. */
    public static final int TYPE_AUTHORIZATION = 2;

    private Authorization() {
    }

    public static class Request {
        /** Comma-separated permissions asked for, e.g. "user_info". */
        public String scope;
        /** Full class name of this app's activity that receives the answer. */
        public String callerLocalEntry;
        /** Passed through to the answer unchanged. */
        public String state;
    }

    public static class Response extends BaseResp {
        /** The code the app's server exchanges for the user's token. */
        public String authCode;
        public String state;
        /** Comma-separated permissions the user granted. */
        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE_AUTHORIZATION;
        }
    }
}
