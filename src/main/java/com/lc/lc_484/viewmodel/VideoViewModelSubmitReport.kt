package com.lc.lc_484.viewmodel

import com.lc.lc_484.R
import com.lc.lc_484.model.request.FeedbackParam
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.ToastUtils

internal suspend fun VideoViewModel.submitReport(
    contactInfo: String,
    content: String,
    images: String,
    reportTypeValue: String,
    onResult: (Boolean) -> Unit,
) {
    // The fourth argument is fixed at 1 for every report.
    val feedbackParam = FeedbackParam(contactInfo, content, images, 1, reportTypeValue)
    val baseResponse = remoteRepository.feedback(feedbackParam)
    // onResult runs exactly once: true after the toast, false on a failed response.
    if (parseResponse(baseResponse)) {
        val message = ContextUtils.getAppContext().getString(R.string.toast_report_submit_success)
        ToastUtils.showToast(message)
        onResult(true)
    } else {
        onResult(false)
    }
}
