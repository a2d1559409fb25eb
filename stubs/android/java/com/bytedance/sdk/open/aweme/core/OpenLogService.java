/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), not the real SDK, with only the members
 * the app calls. The host's log, which the SDK writes to.
 */
package com.bytedance.sdk.open.aweme.core;

public interface OpenLogService {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
