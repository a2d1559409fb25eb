/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), not the real SDK, with only the members
 * the app calls. A request the Douyin app sends to this app; the stand-in never receives one.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
