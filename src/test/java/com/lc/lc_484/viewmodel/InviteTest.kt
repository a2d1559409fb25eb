/*
 * Checks invite-code binding through MineViewModel with several users on one loopback server.
 * session logs a phone in, so the one stored token becomes that user's, and returns fresh view
 * models; every later call acts as whoever logged in last. The test tries the inviter's own code,
 * binds it for a second user twice, then logs the inviter back in to read the team list.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.repository.AppStateRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 48: binding an inviter's code once (InviteCodeScreen) and the inviter's team list (MyInvitedListScreen). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InviteTest {
    private lateinit var backend: BackendFixture

    @Before
    fun setUp() { backend = BackendFixture() }

    @After
    fun tearDown() = backend.close()

    /** Logs [phone] in (the stored token is then that user's) and returns its view models. */
    private fun session(phone: String): Pair<AuthViewModel, MineViewModel> {
        val appState = AppStateRepository()
        val auth = AuthViewModel(backend.repository, appState)
        backend.login(auth, phone)
        return auth to MineViewModel(backend.repository, appState)
    }

    private fun bind(mine: MineViewModel, code: String): Boolean {
        // Cleared so a toast left by an earlier bind cannot end this wait.
        ShadowToast.reset()
        var bound = false
        mine.bindInviteCode(code) { bound = true }
        // Success calls the callback and refusal only shows a toast, so either one ends the wait,
        // and false is returned for a refusal.
        backend.waitUntil { bound || ShadowToast.getLatestToast() != null }
        return bound
    }

    @Test
    fun anInviteCodeBindsOnceAndTheInviterSeesTheInvitee() {
        val (inviterAuth, _) = session("13300133001")
        val code = inviterAuth.loginResult.value!!.userInfo!!.inviteCode!!

        // Logging the same phone in again makes the inviter the current user for the attempt to
        // bind its own code.
        val (_, own) = session("13300133001")
        assertFalse(bind(own, code)) // not one's own code

        val (inviteeAuth, invitee) = session("13300133002")
        assertEquals(true, bind(invitee, code))
        assertFalse(bind(invitee, code)) // only once
        val inviteeId = inviteeAuth.loginResult.value!!.userInfo!!.id

        // The inviter must log in again, because the stored token now belongs to the invitee.
        val (_, inviter) = session("13300133001")
        inviter.getMyTeam()
        backend.waitUntil { inviter.invitedList.value.isNotEmpty() }
        assertEquals(listOf(inviteeId), inviter.invitedList.value.map { it.id })
    }
}
