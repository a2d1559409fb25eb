package com.lc.lc_484.viewmodel

import com.lc.lc_484.R
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils

internal suspend fun VideoViewModel.doShareSuccess(onSuccess: () -> Unit): Unit {
    val baseResponse = remoteRepository.doShare()
    // The toast and onSuccess run only on a successful share response. onSuccess is never called
    // otherwise.
    if (parseResponse(baseResponse)) {
        val message = ContextUtils.getAppContext().getString(R.string.toast_share_success)
        ToastUtils.showToast(message)
        onSuccess()
    }
}
