/*
 * Configures the Douyin open SDK once per process and starts a user_info authorization from an
 * activity. ensureInit does nothing unless AppChannel.isGuonei() is true. It then uses
 * double-checked locking on a volatile flag, so init runs at most once even with concurrent
 * callers. init registers the client key and the log and host-info adapters, and leaves the SDK
 * tracker off until startTrackManager is called. auth initializes first, then asks the SDK to
 * authorize, naming DouYinEntryActivity as the entry that receives the result.
 */
package com.lc.lc_484.sdk.douyin

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.lc.lc_484.utils.AppChannel
import timber.log.Timber

object DouyinAuth {

    /**
     * Volatile lets the unlocked fast-path read see a true written inside the lock by another
     * thread.
     */
    @Volatile
    private var initialized = false

    fun ensureInit(context: Context) {
        if (!AppChannel.isGuonei()) return
        if (initialized) return
        synchronized(this) {
            if (!initialized) {
                init(context)
                initialized = true
            }
        }
    }

    fun init(context: Context) {
        Timber.d("init")
        DouYinOpenApiFactory.initConfig(
            DouYinOpenSDKConfig.Builder().context(context).clientKey("YOUR_DOUYIN_CLIENT_KEY")
                .logService(OpenLogServiceImpl())
                .hostInfoService(OpenHostInfoServiceImpl(context))
                .autoStartTracker(false)
                .build()
        )
    }

    fun startTrackManager() {
        OpenTrackerManager.start()
    }

    fun auth(activity: Activity): Boolean {
        ensureInit(activity.applicationContext)
        val douYinOpenApi: DouYinOpenApi = DouYinOpenApiFactory.create(activity)
        val request = Authorization.Request()
        request.scope = "user_info"
        // This must be the fully qualified name of DouYinEntryActivity, because the SDK delivers
        // onResp to that entry.
        request.callerLocalEntry = "com.lc.lc_484.sdk.douyin.DouYinEntryActivity"
        return douYinOpenApi.authorize(request)
    }
}
