/*
 * Runs VideoSearchViewModel against a signed-in BackendFixture, using the playletRepository
 * extension declared beside VideoViewModelTest. The single test goes in order: search, read
 * history, clear it, search again, then an empty query. Each asynchronous step waits on view-model
 * state before asserting.
 */
package com.lc.lc_484.viewmodel

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Drama search (job 34): results, the per-user history and clearing it, and the empty query. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoSearchViewModelTest {
    private lateinit var backend: BackendFixture
    private lateinit var vm: VideoSearchViewModel

    @Before
    fun setUp() {
        backend = BackendFixture()
        backend.signIn()
        vm = VideoSearchViewModel(backend.repository, backend.playletRepository())
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun searchFindsThePlayletAndRemembersTheKeywordUntilCleared() {
        vm.onSearch("宫墙")
        // The test also waits for dataLoading to go false, so the list it checks is the finished
        // result and not a partial one.
        backend.waitUntil { vm.searchResultList.value.isNotEmpty() && !vm.dataLoading.value }
        assertEquals(listOf("p2"), vm.searchResultList.value.map { it.safeId })

        vm.fetchSearchHistory()
        backend.waitUntil { vm.searchHistory.value.isNotEmpty() }
        assertEquals(listOf("宫墙"), vm.searchHistory.value)

        // Clearing is called with null as its argument.
        vm.clearSearchHistory(null)
        backend.waitUntil { vm.searchHistory.value.isEmpty() }
        // Cleared on the server too.
        vm.onSearch("奶团子")
        backend.waitUntil { vm.searchResultList.value.any { it.safeId == "p3" } }
        vm.fetchSearchHistory()
        // Exact equality shows that the earlier keyword did not come back after the clear.
        backend.waitUntil { vm.searchHistory.value == listOf("奶团子") }

        // An empty query resets the results and leaves search mode.
        vm.onSearch("")
        // These checks run without waiting, so the empty query must reset the state synchronously.
        assertFalse(vm.isSearching.value)
        assertTrue(vm.searchResultList.value.isEmpty())
    }
}
