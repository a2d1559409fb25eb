package com.lc.lc_484.viewmodel

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.di.NetworkModule
import com.lc.lc_484.model.database.AppDatabase
import com.lc.lc_484.model.request.LoginParam
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.SPUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import sjj.novel.view.reader.utils.ContextUtils as ReaderContextUtils

/**
 * The backend stand-in on loopback, the app's Retrofit client pointed at it (system property
 * lc.baseUrl, read by NetworkModule), an in-memory Room database, and a user signed in by SMS code.
 */
class BackendFixture {
    val context: Context = ApplicationProvider.getApplicationContext()
    val server: BackendServer = BackendServer.start(0)
    val repository: RemoteRepository
    val db: AppDatabase

    init {
        ContextUtils.initAppContext(context)
        ReaderContextUtils.initialize(context)
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, server.baseUrl())
        val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), NetworkModule.provideGson())
        repository = RemoteRepository(NetworkModule.provideApiService(retrofit))
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    }

    /** Signs a new user in (phone + SMS code) and stores the token where RequestInterceptor reads it. */
    fun signIn(phone: String = "13800138000"): String = runBlocking {
        SPUtil.getInstance(context).put("tokenKey", "")
        assertTrue(repository.sendSmsCode(phone, "1").isSuccess)
        val login = repository.login(
            LoginParam(loginType = "PHONE_CODE", phoneNumber = phone, verifyCode = server.lastSmsCode(phone))
        )
        val token = login.result!!.token!!
        SPUtil.getInstance(context).put("tokenKey", token)
        token
    }

    /** Runs the main looper (where viewModelScope runs) until the condition holds. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun close() {
        db.close()
        server.stop()
        SPUtil.getInstance(context).put("tokenKey", "")
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
    }
}
