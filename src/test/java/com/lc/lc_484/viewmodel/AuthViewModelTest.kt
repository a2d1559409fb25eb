/*
 * Exercises AuthViewModel's SMS-code login and logout against the loopback server, reading the
 * stored token back from SPUtil under tokenKey. setUp blanks that token before building a fresh
 * AppStateRepository and view model, so each test starts logged out; tearDown closes the fixture.
 * The smsCode and login helpers send a code through the view model and use the code the server
 * recorded.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Jobs 4 and 9: phone + SMS code login, logout. AuthViewModel → RemoteRepository → the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthViewModelTest {
    private lateinit var backend: BackendFixture
    private lateinit var appState: AppStateRepository
    private lateinit var auth: AuthViewModel
    /**
     * A getter, so every read returns the currently stored token, or an empty string when none is
     * stored.
     */
    private val token get() = SPUtil.getInstance(backend.context).get("tokenKey", "")

    @Before
    fun setUp() {
        backend = BackendFixture()
        SPUtil.getInstance(backend.context).put("tokenKey", "")
        appState = AppStateRepository()
        auth = AuthViewModel(backend.repository, appState)
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun emptyPhoneGetsNoCode() {
        var sent: Boolean? = null
        auth.sendVerificationCode("") { sent = it }
        backend.waitUntil { sent != null }
        // The callback must run even on refusal, passing false; otherwise the wait above would
        // time out.
        assertEquals(false, sent)
    }

    @Test
    fun wrongSmsCodeIsRefusedAndRightCodeLogsIn() {
        val phone = "13800138000"
        val code = backend.smsCode(auth, phone)
        // Always differs from the real code: 000000, unless that is the real code, in which case
        // 111111.
        val wrong = if (code == "000000") "111111" else "000000"

        auth.loginByPhone(phone, wrong)
        // A failed login gives no result to wait on, so the toast it raises is the sign that the
        // response was handled.
        backend.waitUntil { ShadowToast.getLatestToast() != null }
        assertNull(auth.loginResult.value)
        assertEquals("", token)

        auth.loginByPhone(phone, code)
        backend.waitUntil { auth.loginResult.value != null }
        val result = auth.loginResult.value!!
        assertTrue(result.token!!.isNotEmpty())
        // A successful login stores the returned token for later requests, so the stored value
        // must equal it.
        assertEquals(result.token, token)
        assertNotNull(appState.userInfo.value)
        assertTrue(appState.isLoggedIn.value)
    }

    @Test
    fun logoutEndsTheSession() {
        backend.login(auth, "13900139000")
        var loggedOut: Boolean? = null
        auth.logout { loggedOut = it }
        backend.waitUntil { loggedOut != null }
        assertEquals(true, loggedOut)
        // The logout request and clearing local state are separate calls; only after both are the
        // token blank, the user info null and the login result gone.
        auth.clearLoginState()
        assertEquals("", token)
        assertNull(appState.userInfo.value)
        assertFalse(auth.loginResult.value != null)
    }
}
