/*
 * Lets each response pass through unchanged after logging its status code; a 401 also posts
 * Event.NeedLogin through EventBus.
 */
package com.lc.lc_484.network.interceptor

import com.lc.lc_484.utils.Event
import com.lc.lc_484.utils.EventBus
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        Timber.d("ErrorInterceptor: ${response.code}")
        when (response.code) {
            401 -> {
                // Other codes, including 403 and 5xx, trigger nothing here.
                EventBus.sendEventNonBlocking(Event.NeedLogin(""))
            }
        }

        return response
    }
}
