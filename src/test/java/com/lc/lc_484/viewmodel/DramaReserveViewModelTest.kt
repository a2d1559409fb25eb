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
    private lateinit var backend: ShortDramaBackend
    private lateinit var appState: AppStateRepository
    private lateinit var vm: DramaReserveViewModel

    @Before
    fun setUp() {
        backend = ShortDramaBackend()
        appState = AppStateRepository()
        vm = DramaReserveViewModel(backend.playlets, appState)
        vm.onInit()
        backend.waitFor { vm.newList.value.isNotEmpty() }
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun loggedOutReserveAsksForLoginAndMineStaysEmpty() {
        var askedLogin = false
        vm.reservePlaylet(vm.newList.value.first()) { askedLogin = true }
        assertTrue(askedLogin)
        vm.onMineTabVisible()
        assertTrue(vm.mineList.value.isEmpty())
        assertTrue(vm.mineNoMore.value)
    }

    @Test
    fun reservedPlayletIsMarkedAndListedAsMine() {
        backend.login()
        appState.updateLoggedInStatus(true)
        val playlet = vm.newList.value.first()
        vm.reservePlaylet(playlet) { error("logged in") }
        backend.waitFor { vm.newList.value.first { it.safeId == playlet.safeId }.isReserved() && vm.mineList.value.isNotEmpty() }
        assertEquals(listOf(playlet.safeId), vm.mineList.value.map { it.safeId })

        vm.cancelReservation(playlet) { error("logged in") }
        backend.waitFor { vm.mineList.value.isEmpty() && !vm.newList.value.first { it.safeId == playlet.safeId }.isReserved() }
    }
}
