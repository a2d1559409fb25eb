package com.lc.lc_484.sdk.tencent

import android.content.Context
import com.tencent.rtmp.TXLiveBase
import com.tencent.rtmp.TXLiveBaseListener
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * 腾讯播放器 SDK 的 licence 设置。
 *
 * ensureInit starts the licence check once per process; awaitLicenseReady waits for its outcome and
 * is true only when the SDK reports the licence as valid.
 */
object TXCSDKService {
    /**
     * 播放器 licence 的地址和 key，需要替换成申请的 licence 信息才能使用。
     */
    private const val LICENCE_URL = "YOUR_TENCENT_PLAYER_LICENCE_URL"
    private const val LICENCE_KEY = "YOUR_TENCENT_PLAYER_LICENCE_KEY"

    /** How long awaitLicenseReady waits for the SDK's answer: 10 seconds. */
    private const val LICENCE_TIMEOUT_MS = 10_000L

    @Volatile
    private var initialized = false

    // Completed once by the SDK's answer: true for a valid licence, false for a refusal.
    private val licenceResult = CompletableDeferred<Boolean>()

    /**
     * Double-checked locking on the volatile flag makes the licence check start only once.
     */
    fun ensureInit(context: Context) {
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            TXLiveBase.setListener(object : TXLiveBaseListener() {
                override fun onLicenceLoaded(result: Int, reason: String?) {
                    // 0 表示 licence 校验通过，其他值为校验失败
                    if (result == 0) {
                        Timber.d("onLicenceLoaded success")
                    } else {
                        Timber.e("onLicenceLoaded failed result = $result, reason = $reason")
                    }
                    licenceResult.complete(result == 0)
                }
            })
            TXLiveBase.getInstance().setLicence(context.applicationContext, LICENCE_URL, LICENCE_KEY)
            initialized = true
        }
    }

    /**
     * Returns true only for a licence the SDK accepted. A refusal returns false, and so does no
     * answer within LICENCE_TIMEOUT_MS (a later answer still counts for later calls).
     */
    suspend fun awaitLicenseReady(context: Context): Boolean {
        ensureInit(context)
        val ready = withTimeoutOrNull(LICENCE_TIMEOUT_MS) { licenceResult.await() }
        if (ready == null) {
            Timber.w("awaitLicenseReady timeout after ${LICENCE_TIMEOUT_MS}ms")
            return false
        }
        if (!ready) {
            Timber.w("awaitLicenseReady: licence refused")
        }
        return ready
    }
}
