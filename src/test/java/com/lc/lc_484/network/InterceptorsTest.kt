/*
 * Drives the app's OkHttp client and Retrofit service against local servers to check what the
 * client's interceptors add to requests and how they react to responses. setUp starts a
 * BackendServer and points NetworkModule at it through a system property. Each test then builds
 * its client after that property is set. tearDown stops the server and clears both the property
 * and the saved token, so no state leaks into the next test. One test runs its own JDK HttpServer
 * to capture the headers a request carries.
 */
package com.lc.lc_484.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.di.NetworkModule
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.Event
import com.lc.lc_484.utils.EventBus
import com.lc.lc_484.utils.LanguageUtils
import com.lc.lc_484.utils.SPUtil
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendServer

/** RequestInterceptor (headers, upload URL) and ErrorInterceptor (401 → NeedLogin) on the app's OkHttp client. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InterceptorsTest {
    private lateinit var backend: BackendServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        ContextUtils.initAppContext(context)
        // Port 0 lets the OS pick a free port; baseUrl() then reports the real one.
        backend = BackendServer.start(0)
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, backend.baseUrl())
    }

    @After
    fun tearDown() {
        backend.stop()
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        // Resets the token the tests write back to null.
        SPUtil.getInstance(context).put("tokenKey", null)
    }

    @Test
    fun http401SendsNeedLogin() = runBlocking {
        // With this empty token stored, the request to user below is expected to come back as 401.
        SPUtil.getInstance(context).put("tokenKey", "")
        // UNDISPATCHED starts collecting EventBus.events at once, before the request runs, so an
        // event emitted during the call is not missed. The 5 s timeout turns a missing event into
        // a failure instead of a hang.
        val event = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { EventBus.events.first() } }
        val code = NetworkModule.provideOkHttpClient()
            .newCall(Request.Builder().url(backend.baseUrl() + "user").build()).execute().use { it.code }
        assertEquals(401, code)
        assertTrue(event.await() is Event.NeedLogin)
    }

    @Test
    fun headersCarryRawTokenAndLanguage() {
        // Filled on the server's handler thread and read after execute() returns, which happens
        // only once the handler has answered.
        val seen = HashMap<String, String?>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            seen["Authorization"] = ex.requestHeaders.getFirst("Authorization")
            seen["Accept-Language"] = ex.requestHeaders.getFirst("Accept-Language")
            // A length of -1 sends the 200 with no body.
            ex.sendResponseHeaders(200, -1); ex.close()
        }
        server.start()
        try {
            SPUtil.getInstance(context).put("tokenKey", "tok-123")
            NetworkModule.provideOkHttpClient()
                .newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/app/user").build()).execute().close()
            // The stored token reaches the Authorization header exactly as saved, with nothing
            // added in front.
            assertEquals("tok-123", seen["Authorization"])
            // the channel default (no saved preference): zh-CN here, en-US on the Google channel
            assertEquals(LanguageUtils.getAcceptLanguage(context), seen["Accept-Language"])
            assertTrue(seen["Accept-Language"] in setOf("zh-CN", "en-US"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun uploadLeavesTheAppPrefix() = runBlocking {
        val client = NetworkModule.provideOkHttpClient()
        // Built in the same order as the app: client, then Retrofit with Gson, then the
        // ApiService.
        val api = NetworkModule.provideApiService(NetworkModule.provideRetrofit(client, NetworkModule.provideGson()))
        val part = MultipartBody.Part.createFormData("file", "a.png", byteArrayOf(1, 2, 3).toRequestBody("image/png".toMediaType()))
        val response = api.uploadFile(part)
        assertEquals(200, response.code)
        // The returned URL starts at the backend's rootUrl, not at baseUrl.
        assertTrue(response.message.orEmpty().startsWith(backend.rootUrl()))
    }
}
