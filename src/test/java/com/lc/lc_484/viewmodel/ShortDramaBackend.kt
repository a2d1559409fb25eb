package com.lc.lc_484.viewmodel

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.di.NetworkModule
import com.lc.lc_484.model.request.LoginParam
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.SPUtil
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import sjj.novel.view.reader.utils.ContextUtils as ReaderContextUtils
import stubserver.BackendServer

/**
 * The backend stand-in on loopback and the app's own Retrofit client, repositories and token
 * store pointed at it, for the short-drama view model tests.
 */
class ShortDramaBackend {
    val app: Application = ApplicationProvider.getApplicationContext()
    val server: BackendServer = BackendServer.start(0)
    val remote: RemoteRepository
    val playlets: PlayletRepository

    init {
        ContextUtils.initAppContext(app)
        ReaderContextUtils.initialize(app)
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, server.baseUrl())
        val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), NetworkModule.provideGson())
        remote = RemoteRepository(NetworkModule.provideApiService(retrofit))
        playlets = PlayletRepository(NetworkModule.providePlayletApiService(retrofit))
        SPUtil.getInstance(app).put("tokenKey", null)
    }

    /** Logs in by phone and SMS code as the login screen does, and keeps the token where the app reads it. */
    fun login(phone: String = "13800000001") = runBlocking {
        remote.sendSmsCode(phone, "1")
        val result = remote.login(
            LoginParam(loginType = "PHONE_CODE", phoneNumber = phone, verifyCode = server.lastSmsCode(phone))
        )
        SPUtil.getInstance(app).put("tokenKey", result.result!!.token)
    }

    fun logout() = SPUtil.getInstance(app).put("tokenKey", null)

    fun stop() {
        SPUtil.getInstance(app).put("tokenKey", null)
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        server.stop()
    }

    /** Runs the main looper (where viewModelScope resumes) until [condition] holds. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }
}
