package com.lc.lc_484.viewmodel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.di.NetworkModule
import com.lc.lc_484.model.request.LoginParam
import com.lc.lc_484.network.api.ApiService
import com.lc.lc_484.repository.AstrolabeRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.SPUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import sjj.novel.view.reader.utils.ContextUtils as ReaderContextUtils

/**
 * The backend stand-in on loopback and the app's own Retrofit client pointed at it, for the
 * astrology / square / message view model tests. Users log in by phone + SMS code.
 */
class AstroSocialBackend {
    val context: Context = ApplicationProvider.getApplicationContext()
    val server: BackendServer = BackendServer.start(0)
    val api: ApiService
    val remote: RemoteRepository
    val astro: AstrolabeRepository

    init {
        ContextUtils.initAppContext(context)
        ReaderContextUtils.initialize(context)
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, server.baseUrl())
        val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), NetworkModule.provideGson())
        api = NetworkModule.provideApiService(retrofit)
        remote = RemoteRepository(api)
        astro = AstrolabeRepository(api)
    }

    /** Logs [phone] in and makes its token the one the app sends; returns the user id. */
    fun login(phone: String): String = runBlocking {
        SPUtil.getInstance(context).put("tokenKey", "")
        assertTrue(remote.sendSmsCode(phone, "1").isSuccess)
        val result = remote.login(LoginParam(loginType = "PHONE_CODE", phoneNumber = phone, verifyCode = server.lastSmsCode(phone))).result!!
        SPUtil.getInstance(context).put("tokenKey", result.token)
        result.userInfo!!.id!!
    }

    fun stop() {
        server.stop()
        SPUtil.getInstance(context).put("tokenKey", null)
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
    }

    /** Runs the main looper (where viewModelScope resumes) until [done] holds, at most 10 s. */
    fun await(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Lets pending work finish when there is nothing to wait for (a refused request). */
    fun settle() {
        repeat(15) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }
}
