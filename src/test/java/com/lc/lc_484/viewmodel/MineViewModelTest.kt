/*
 * Exercises MineViewModel's account calls against the loopback server with one user logged in per
 * test: real-name submission, phone rebinding and teen mode. AuthViewModel and MineViewModel share
 * one AppStateRepository, so a getUserData refresh or a teen-mode switch shows up in that shared
 * state. Each call reports through a callback, and the helpers wait on the main looper until it
 * fires and return its value.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.request.RealNameParam
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.utils.IDCardUtils
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 10, 13, 64: change phone, real-name verification, teen mode. MineViewModel → RemoteRepository → the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MineViewModelTest {
    private lateinit var backend: BackendFixture
    private lateinit var appState: AppStateRepository
    private lateinit var mine: MineViewModel
    private lateinit var auth: AuthViewModel

    @Before
    fun setUp() {
        backend = BackendFixture()
        appState = AppStateRepository()
        auth = AuthViewModel(backend.repository, appState)
        mine = MineViewModel(backend.repository, appState)
        backend.login(auth, "13700137000")
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Returns the callback's boolean; waitUntil fails the test if the callback never arrives.
     */
    private fun realName(id: String): Boolean {
        var ok: Boolean? = null
        mine.realNameAuth(RealNameParam("张三", id)) { ok = it }
        backend.waitUntil { ok != null }
        return ok!!
    }

    @Test
    fun badIdNumberIsRefusedAndAGoodOneSubmitted() {
        // RealNameScreen stops a number that fails the GB 11643 check before any request...
        assertFalse(IDCardUtils.isValidIdCard("110105194912310021"))
        assertTrue(IDCardUtils.isValidIdCard("11010519491231002X"))
        // ...and the server refuses a malformed one that reaches it.
        assertFalse(realName("1101051949"))
        assertTrue(realName("11010519491231002X"))

        var fetched = false
        mine.getUserData { fetched = true }
        backend.waitUntil { fetched }
        // submitted: under review ("3") or, once the stand-in's review has run, passed ("1")
        assertTrue(appState.userInfo.value?.izRealnameAuth in setOf("3", "1"))
    }

    @Test
    fun newPhoneBindsOnlyAfterTheOldOneIsVerified() {
        // old true submits the current phone with its code; old false submits the new phone with
        // its code.
        fun bind(old: Boolean, phone: String, code: String): Boolean {
            var ok: Boolean? = null
            mine.bindPhone(old, phone, code) { ok = it }
            backend.waitUntil { ok != null }
            return ok!!
        }
        val newPhone = "13600136000"
        // Binding the new phone is refused until the current phone has been verified on the next
        // line; the same call then succeeds.
        assertFalse(bind(false, newPhone, backend.smsCode(auth, newPhone)))
        assertTrue(bind(true, "13700137000", backend.smsCode(auth, "13700137000")))
        assertTrue(bind(false, newPhone, backend.smsCode(auth, newPhone)))

        var fetched = false
        mine.getUserData { fetched = true }
        backend.waitUntil { fetched }
        // Compared with endsWith rather than equality, so the stored number may carry characters
        // before these digits.
        assertTrue(appState.userInfo.value?.phoneNum.orEmpty().endsWith(newPhone))
    }

    @Test
    fun teenModeIsSwitchedOnTheServer() {
        var done = false
        mine.setTeenMode(true) { done = true }
        // The wait needs both the callback and the shared teenMode flag, so the switch must show
        // up in app state too.
        backend.waitUntil { done && appState.teenMode.value }
        done = false
        mine.setTeenMode(false) { done = true }
        backend.waitUntil { done && !appState.teenMode.value }
    }
}
