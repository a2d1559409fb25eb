/*
 * Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth), not the real SDK, with only the
 * members the app calls. How the one-tap login page looks; the stand-in shows no page and only keeps the values.
 */
package com.mobile.auth.gatewayauth;

/**
 * Copies six login-page settings from a Builder into final fields at create(), so a config never
 * changes afterwards; setters chain, and any value never set stays false or 0.
 */
public final class AuthUIConfig {

    public final boolean navHidden;
    public final boolean switchAccHidden;
    public final boolean navReturnHidden;
    public final int navColor;
    public final int webNavColor;
    public final int privacyOffsetY_B;

    private AuthUIConfig(Builder builder) {
        navHidden = builder.navHidden;
        switchAccHidden = builder.switchAccHidden;
        navReturnHidden = builder.navReturnHidden;
        navColor = builder.navColor;
        webNavColor = builder.webNavColor;
        privacyOffsetY_B = builder.privacyOffsetY_B;
    }

    public static final class Builder {
        private boolean navHidden;
        private boolean switchAccHidden;
        private boolean navReturnHidden;
        private int navColor;
        private int webNavColor;
        private int privacyOffsetY_B;

        public Builder setNavHidden(boolean value) {
            navHidden = value;
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            switchAccHidden = value;
            return this;
        }

        public Builder setNavReturnHidden(boolean value) {
            navReturnHidden = value;
            return this;
        }

        public Builder setNavColor(int value) {
            navColor = value;
            return this;
        }

        public Builder setWebNavColor(int value) {
            webNavColor = value;
            return this;
        }

        public Builder setPrivacyOffsetY_B(int value) {
            privacyOffsetY_B = value;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
