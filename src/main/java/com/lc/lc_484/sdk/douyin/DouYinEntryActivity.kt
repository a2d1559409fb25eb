/*
 * Receives the Douyin SDK's callback after an authorization request and routes the result into the
 * app. onCreate creates an API instance and passes it the launching intent, which the SDK answers
 * by calling onResp or onErrorIntent on this activity. A successful authorization posts the auth
 * code as a login event on the app's event bus. A failed one, or an intent that cannot be handled,
 * shows a toast, and in each of these cases the activity then finishes.
 */
package com.lc.lc_484.sdk.douyin

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.lc.lc_484.R
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.Event
import com.lc.lc_484.utils.EventBus
import com.lc.lc_484.utils.ToastUtils
import kotlinx.coroutines.launch
import timber.log.Timber

class DouYinEntryActivity : AppCompatActivity(), IApiEventHandler {
    lateinit var douYinOpenApi: DouYinOpenApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        douYinOpenApi = DouYinOpenApiFactory.create(this)
        // douYinOpenApi must be assigned before this call, because handleIntent dispatches back
        // into this activity's handler methods.
        douYinOpenApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        TODO("Not yet implemented")
    }

    /**
     * A null response, or any type other than the one matched below, is ignored, and the activity
     * is not finished for it.
     */
    override fun onResp(resp: BaseResp?) {
        if (resp != null) {
            when (resp.type) {
                // authorization response
                2 -> {
                    val response = resp as Authorization.Response
                    if (response.isSuccess) {
                        Timber.d("authCode = $resp")
                        // The event is sent from a coroutine bound to this activity's lifecycle,
                        // and finish() below ends that lifecycle.
                        lifecycleScope.launch {
                            EventBus.sendEvent(Event.DouyinLogin(response.authCode))
                        }
                    } else {
                        // The message is formatted with the granted permissions, or with an empty
                        // string when the SDK reports none.
                        ToastUtils.showToast(
                            ContextUtils.appContext.getString(
                                R.string.toast_douyin_auth_failed,
                                response.grantedPermissions ?: ""
                            )
                        )
                    }
                    // Runs after both the success and failure branches, so the entry activity
                    // never stays on screen once an authorization response is handled.
                    finish()
                }
            }
        }
    }

    /**
     * The SDK calls this instead of onResp when it cannot process the intent passed to
     * handleIntent.
     */
    override fun onErrorIntent(intent: Intent?) {
        ToastUtils.showToast(ContextUtils.appContext.getString(R.string.toast_intent_error))
        finish()
    }
}
