package com.lc.lc_484.viewmodel

import com.lc.lc_484.di.NetworkModule
import com.lc.lc_484.repository.PlayletRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 18: one search asks for novels and dramas; the tab follows the side that has results unless
 * the user picked one; the keyword lands in the search history, which can be cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchViewModelTest {
    private val fx = BackendFixture()

    @After
    fun tearDown() = fx.close()

    @Test
    fun searchPicksTheTabWithResultsAndKeepsHistory() {
        fx.signIn()
        val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), NetworkModule.provideGson())
        val vm = SearchViewModel(fx.repository, PlayletRepository(NetworkModule.providePlayletApiService(retrofit)))

        vm.onSearch("长街")
        fx.waitUntil { vm.searchResultList.value != null }
        assertEquals("1001", vm.searchResultList.value!!.records.first().id)
        assertEquals(0, vm.searchType.value)

        // Only dramas match: the tab moves to dramas.
        vm.onSearch("宫墙")
        fx.waitUntil { vm.playletSearchResult.value.isNotEmpty() }
        fx.waitUntil { vm.searchType.value == 1 }
        assertTrue(vm.searchResultList.value!!.records.isEmpty())

        vm.fetchSearchHistory()
        fx.waitUntil { vm.searchHistory.value.containsAll(listOf("长街", "宫墙")) }

        vm.clearSearchHistory()
        fx.waitUntil { vm.searchHistory.value.isEmpty() }
        assertTrue(runBlocking { fx.repository.getSearchHistoryList() }.result.isNullOrEmpty())
    }
}
