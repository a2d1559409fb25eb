package com.lc.lc_484.viewmodel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.di.NetworkModule
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.SPUtil
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer

/**
 * The backend stand-in on loopback, and the app's own Retrofit client pointed at it (lc.baseUrl is
 * set before NetworkModule builds Retrofit), for view models built by hand in tests.
 */
class StandInBackend {
    val context: Context = ApplicationProvider.getApplicationContext()
    val server: BackendServer

    init {
        ContextUtils.initAppContext(context)
        SPUtil.getInstance(context).put("tokenKey", "")
        server = BackendServer.start(0)
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, server.baseUrl())
    }

    val repository: RemoteRepository by lazy {
        val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), NetworkModule.provideGson())
        RemoteRepository(NetworkModule.provideApiService(retrofit))
    }

    fun stop() {
        server.stop()
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        SPUtil.getInstance(context).put("tokenKey", "")
    }

    /** Runs the main looper (viewModelScope) while the calls go over the network, until [done] holds. */
    fun await(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Sends an SMS code to [phone] through the view model and returns the code the stand-in logged. */
    fun smsCode(auth: AuthViewModel, phone: String): String {
        var sent: Boolean? = null
        auth.sendVerificationCode(phone) { sent = it }
        await("sendCode") { sent != null }
        check(sent == true) { "sendCode refused for $phone" }
        return server.lastSmsCode(phone)
    }

    /** Logs [phone] in by SMS code through the view model; the token is then stored for later calls. */
    fun login(auth: AuthViewModel, phone: String) {
        auth.loginByPhone(phone, smsCode(auth, phone))
        await("login") { auth.loginResult.value != null }
    }
}
