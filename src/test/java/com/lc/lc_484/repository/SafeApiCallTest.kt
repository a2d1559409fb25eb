/*
 * Checks how RemoteRepository.getUserInfo turns HTTP error statuses, a read timeout and a refused
 * connection into ApiResponse codes and messages. A JDK HttpServer on a free loopback port answers
 * every path with the status, body and delay held in fields, which each test sets before making
 * its call. repository() points NetworkModule at a base URL through the system property and builds
 * a client with its own read timeout. The fields are volatile because the server's handler thread
 * reads values the test thread wrote.
 */
package com.lc.lc_484.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.di.NetworkModule
import com.lc.lc_484.utils.ContextUtils
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** BaseRepository.safeApiCall: how HTTP errors and transport failures become ApiResponse codes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SafeApiCallTest {
    private lateinit var server: HttpServer
    @Volatile private var status = 200
    @Volatile private var body = ""
    @Volatile private var delayMs = 0L

    @Before
    fun setUp() {
        ContextUtils.initAppContext(ApplicationProvider.getApplicationContext<Context>())
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            if (delayMs > 0) Thread.sleep(delayMs)
            val bytes = body.toByteArray()
            // The length is the byte count of the UTF-8 body, so multi-byte characters are counted
            // right. For HttpServer, an empty body's length of 0 means chunked encoding.
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Clears the base URL that repository() set, so it does not carry into other tests.
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
    }

    private fun repository(baseUrl: String, readTimeoutMs: Long = 5_000): RemoteRepository {
        // Set before any NetworkModule builder runs in this method.
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, baseUrl)
        // newBuilder keeps the app client's interceptors and settings and overrides only the read
        // timeout.
        val client = NetworkModule.provideOkHttpClient().newBuilder()
            .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS).build()
        val retrofit = NetworkModule.provideRetrofit(client, NetworkModule.provideGson())
        return RemoteRepository(NetworkModule.provideApiService(retrofit))
    }

    /**
     * Ends in a slash, as Retrofit requires of a base URL.
     */
    private val baseUrl get() = "http://127.0.0.1:${server.address.port}/app/"

    @Test
    fun httpErrorWithJsonBodyTakesServerCodeAndMessage() = runBlocking {
        // A 400 with a JSON body: the code 1003 and the message from the body replace the HTTP
        // status.
        status = 400; body = """{"code":1003,"message":"验证码错误"}"""
        val response = repository(baseUrl).getUserInfo()
        assertEquals(1003, response.code)
        assertEquals("验证码错误", response.message)
    }

    @Test
    fun httpErrorWithoutJsonKeepsStatusAndReason() = runBlocking {
        // A 502 with HTML gives no code to parse, so the HTTP status and the server's reason
        // phrase are kept.
        status = 502; body = "<html>bad gateway</html>"
        val response = repository(baseUrl).getUserInfo()
        assertEquals(502, response.code)
        assertEquals("Bad Gateway", response.message)
    }

    @Test
    fun timeoutMapsToMinus2() = runBlocking {
        // A 1500 ms delay against the 300 ms read timeout set below.
        delayMs = 1_500; body = """{"code":200,"result":null}"""
        assertEquals(-2, repository(baseUrl, readTimeoutMs = 300).getUserInfo().code)
    }

    @Test
    fun refusedConnectionMapsToMinus3() = runBlocking {
        // Binds a free port and closes it at once, leaving a port nothing listens on, so the
        // connection is refused.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        assertEquals(-3, repository("http://127.0.0.1:$closedPort/app/").getUserInfo().code)
    }
}
