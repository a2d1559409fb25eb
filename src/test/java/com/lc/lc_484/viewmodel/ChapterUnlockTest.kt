/*
 * Follows a paid chapter from locked to unlocked through NovelDetailViewModel and
 * DownloadViewModel, both wired to the fixture's in-memory Room database and RemoteRepository. A
 * user signs in and the chapter list of novel 1002 is loaded. Chapter content is fetched before
 * and after the unlock to show it arrives only once the chapter is unlocked. Further unlocks then
 * drain the coin balance until one is refused.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.service.ChapterCacheService
import com.lc.lc_484.service.ChapterPagingSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 22: a paid chapter stays locked (no content) until chapter/unlock succeeds; the reader's
 * unlock path (NovelDetailViewModel.unlockChapter, then DownloadViewModel.updateChapter) marks it
 * unlocked; with too few coins the unlock reports false and the chapter stays locked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChapterUnlockTest {
    /**
     * Built with the test instance, so each test method gets its own server and database; tearDown
     * closes them.
     */
    private val fx = BackendFixture()

    @After
    fun tearDown() = fx.close()

    @Test
    fun paidChapterUnlocksOnlyThroughChapterUnlock() {
        fx.signIn() // a new user starts with 50 coins
        val appState = AppStateRepository()
        // Both view models share this one ChapterCacheService.
        val cache = ChapterCacheService(fx.db.novelDao(), fx.db.chapterDao(), fx.db.cacheTaskDaoDao(), fx.repository)
        val download = DownloadViewModel(fx.repository, cache, appState, ChapterPagingSource(fx.db.chapterDao()), fx.db.readingRecordDao())
        val detail = NovelDetailViewModel(fx.repository, appState, cache)

        // Run inside runBlocking, so the list has been loaded by the time the next line reads it.
        runBlocking { download.getChapterList("1002") }
        val paid = download.chapterList.value.first { it.id == "100205" } // 15 coins
        assertEquals(false, paid.unlocked)
        // A locked chapter's content comes back null or empty.
        assertTrue(runBlocking { download.getChapterContentByIds(listOf(paid.id)) }.single().content.isNullOrEmpty())

        assertEquals(true, unlock(detail, paid))
        var updated = false
        // Passes a copy marked unlocked, which must turn up as unlocked in chapterList, and its
        // content must then be non-empty.
        download.updateChapter(paid.copy(unlocked = true)) { updated = true }
        fx.waitUntil { updated }
        assertEquals(true, download.chapterList.value.first { it.id == paid.id }.unlocked)
        assertFalse(runBlocking { download.getChapterContentByIds(listOf(paid.id)) }.single().content.isNullOrEmpty())

        // 10 + 12 + 10 more leave 3 coins: the next 10-coin chapter cannot be unlocked.
        for ((id, novelId) in listOf("100204" to "1002", "100305" to "1003", "100604" to "1006")) {
            // Built by hand with unlocked false, without loading these novels' chapter lists
            // first.
            assertEquals(true, unlock(detail, ChapterInfo(id = id, novelId = novelId, izVip = "1", unlocked = false)))
        }
        // From 50 coins, 15 for 100205 leaves 35, and 10 + 12 + 10 more leaves 3, short of this
        // chapter's 10.
        val tooDear = ChapterInfo(id = "100605", novelId = "1006", izVip = "1", unlocked = false)
        assertEquals(false, unlock(detail, tooDear))
        // The refused chapter still returns no content.
        assertTrue(runBlocking { download.getChapterContentByIds(listOf(tooDear.id)) }.single().content.isNullOrEmpty())
    }

    /**
     * Turns the callback into a return value by idling the main looper until it fires.
     */
    private fun unlock(vm: NovelDetailViewModel, chapter: ChapterInfo): Boolean {
        var result: Boolean? = null
        vm.unlockChapter(chapter) { result = it }
        fx.waitUntil { result != null }
        return result!!
    }
}
