/*
 * Rewrites every outgoing request: upload URLs drop "/app", and each request gets JSON
 * Content-Type and Accept headers, the saved "tokenKey" value as Authorization, and an
 * Accept-Language header.
 */
package com.lc.lc_484.network.interceptor

import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.LanguageUtils
import com.lc.lc_484.utils.SPUtil
import okhttp3.Interceptor
import okhttp3.Response

class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        val s = originalRequest.url.toString()
        // Upload requests are served without the "/app" prefix
        if (s.contains("/sys/common/upload")) {
            originalRequest = originalRequest.newBuilder().url(
                s.replace(
                    "/app",
                    ""
                )
            ).build()
        }
        // header() replaces any existing value for that name, so these override headers set
        // earlier, such as by Retrofit annotations; the builder starts from the possibly rewritten
        // upload URL.
        val request = originalRequest.newBuilder()
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .header("Authorization", getToken())
            .header("Accept-Language", LanguageUtils.getAcceptLanguage())
            .build()

        return chain.proceed(request)
    }

    private fun getToken():String{
        return SPUtil.getInstance(ContextUtils.getAppContext()).get("tokenKey","") as String
    }

}
