/*
 * Handles collected events by passing a Douyin auth code to the view model's bindThirdAuth, with a
 * callback that calls getUserInfo.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.utils.Event
import com.lc.lc_484.viewmodel.AuthViewModel
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class DouyinLoginCollector(
    private val viewModel: AuthViewModel,
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // Every other Event type is ignored without logging.
        if (value is Event.DouyinLogin) {
            val authCode = value.authCode
            Timber.d("DouyinLogin event")
            viewModel.bindThirdAuth("DOUYIN", authCode) {
                viewModel.getUserInfo()
            }
        }
    }

}
