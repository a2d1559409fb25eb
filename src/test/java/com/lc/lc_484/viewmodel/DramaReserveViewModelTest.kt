/*
 * Tests DramaReserveViewModel's reservations against the loopback server. setUp loads the upcoming
 * list through onInit and waits until it has entries. When logged out, reserving calls the login
 * callback and the mine list stays empty. When logged in, reserving marks the item in the new list
 * and adds it to mine, and cancelling reverses both.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.repository.AppStateRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Upcoming-drama reservations (job 36): reserving is for logged-in users; a reservation shows in "mine". */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DramaReserveViewModelTest {
    private lateinit var backend: BackendFixture
    private lateinit var appState: AppStateRepository
    private lateinit var vm: DramaReserveViewModel

    @Before
    fun setUp() {
        backend = BackendFixture()
        appState = AppStateRepository()
        vm = DramaReserveViewModel(backend.playletRepository(), appState)
        vm.onInit()
        backend.waitUntil { vm.newList.value.isNotEmpty() }
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun loggedOutReserveAsksForLoginAndMineStaysEmpty() {
        var askedLogin = false
        // The callback is the login prompt; it is checked right after the call, so when logged out
        // it has already run.
        vm.reservePlaylet(vm.newList.value.first()) { askedLogin = true }
        assertTrue(askedLogin)
        vm.onMineTabVisible()
        assertTrue(vm.mineList.value.isEmpty())
        // With no session, showing the mine tab leaves it empty and flags that there are no more
        // pages.
        assertTrue(vm.mineNoMore.value)
    }

    @Test
    fun reservedPlayletIsMarkedAndListedAsMine() {
        backend.signIn()
        // signIn only stores the token; the logged-in flag in AppStateRepository is set
        // separately.
        appState.updateLoggedInStatus(true)
        val playlet = vm.newList.value.first()
        // The login prompt must not fire once logged in; error fails the test if it does.
        vm.reservePlaylet(playlet) { error("logged in") }
        // Looks the item up again by safeId in the list's current contents, and waits until it is
        // marked and mine has entries.
        backend.waitUntil { vm.newList.value.first { it.safeId == playlet.safeId }.isReserved() && vm.mineList.value.isNotEmpty() }
        assertEquals(listOf(playlet.safeId), vm.mineList.value.map { it.safeId })

        vm.cancelReservation(playlet) { error("logged in") }
        backend.waitUntil { vm.mineList.value.isEmpty() && !vm.newList.value.first { it.safeId == playlet.safeId }.isReserved() }
    }
}
