/*
 * Forwards each of the Douyin SDK's debug, info, warning and error log calls to the matching
 * Timber level, joining tag and message into one string; a null tag or message prints as null.
 */
package com.lc.lc_484.sdk.douyin

import com.bytedance.sdk.open.aweme.core.OpenLogService
import timber.log.Timber

class OpenLogServiceImpl : OpenLogService {
    override fun d(tag: String?, msg: String?) {
        Timber.d("tag = $tag, msg = $msg")
    }

    override fun i(tag: String?, msg: String?) {
        Timber.i("tag = $tag, msg = $msg")
    }

    override fun w(tag: String?, msg: String?) {
        Timber.w("tag = $tag, msg = $msg")
    }

    override fun e(tag: String?, msg: String?) {
        Timber.e("tag = $tag, msg = $msg")
    }
}
