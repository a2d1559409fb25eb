package com.lc.lc_484.sdk.douyin

import com.bytedance.sdk.open.aweme.core.OpenLogService
import timber.log.Timber

/**
 * Passes each SDK log call to Timber at the same level. Null arguments print as "null".
 */
class OpenLogServiceImpl : OpenLogService {
    override fun d(p0: String?, p1: String?) {
        Timber.d("p0 = $p0, p1 = $p1")
    }

    override fun i(p0: String?, p1: String?) {
        Timber.i("p0 = $p0, p1 = $p1")
    }

    override fun w(p0: String?, p1: String?) {
        Timber.w("p0 = $p0, p1 = $p1")
    }

    override fun e(p0: String?, p1: String?) {
        Timber.e("p0 = $p0, p1 = $p1")
    }
}
