/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), not the real SDK, with only the members
 * the app calls. The SDK's settings, given once to DouYinOpenApiFactory.initConfig.
 */
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenLogService;

/**
 * Copies the settings from a Builder into final fields at build(), so a config never changes
 * afterwards; setters chain, any value never set stays null, and autoStartTracker stays true
 * unless turned off.
 */
public final class DouYinOpenSDKConfig {

    public final Context context;
    public final String clientKey;
    public final OpenLogService logService;
    public final OpenHostInfoService hostInfoService;
    public final boolean autoStartTracker;

    private DouYinOpenSDKConfig(Builder builder) {
        context = builder.context;
        clientKey = builder.clientKey;
        logService = builder.logService;
        hostInfoService = builder.hostInfoService;
        autoStartTracker = builder.autoStartTracker;
    }

    public static final class Builder {
        private Context context;
        private String clientKey;
        private OpenLogService logService;
        private OpenHostInfoService hostInfoService;
        private boolean autoStartTracker = true;

        public Builder context(Context value) {
            context = value;
            return this;
        }

        public Builder clientKey(String value) {
            clientKey = value;
            return this;
        }

        public Builder logService(OpenLogService value) {
            logService = value;
            return this;
        }

        public Builder hostInfoService(OpenHostInfoService value) {
            hostInfoService = value;
            return this;
        }

        public Builder autoStartTracker(boolean value) {
            autoStartTracker = value;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
