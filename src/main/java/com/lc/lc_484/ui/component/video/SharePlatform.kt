/*
 * Lists every share target that a share callback can report.
 */
package com.lc.lc_484.ui.component.video

enum class SharePlatform {
    WECHAT, WECHAT_MOMENTS, QQ, QQ_ZONE, WEIBO
}
