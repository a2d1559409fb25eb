/*
 * Checks that DownloadViewModel keeps a reading record both in the Room DAO and on the server,
 * using a signed-in BackendFixture. The view model shares the fixture's database through
 * ChapterCacheService, ChapterPagingSource and the reading-record DAO. Every call finishes
 * asynchronously, so each step waits on readingRecord or on the server list before the next step
 * or assertion.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.database.ReadingRecord
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.service.ChapterCacheService
import com.lc.lc_484.service.ChapterPagingSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 21: the reader's progress is kept in Room (insert, then update of the one row per book) and
 * sent to novelOperation/history; a book without a record and without chapters has none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadingRecordTest {
    /**
     * JUnit builds a new test instance for each test method, so each run gets its own fixture,
     * closed in tearDown.
     */
    private val fx = BackendFixture()

    @After
    fun tearDown() = fx.close()

    @Test
    fun readingRecordIsSavedLocallyAndOnTheServer() {
        fx.signIn()
        val dao = fx.db.readingRecordDao()
        val cache = ChapterCacheService(fx.db.novelDao(), fx.db.chapterDao(), fx.db.cacheTaskDaoDao(), fx.repository)
        // The view model gets the same dao that the assertions read, so the stored row is exactly
        // what the view model wrote.
        val vm = DownloadViewModel(fx.repository, cache, AppStateRepository(), ChapterPagingSource(fx.db.chapterDao()), dao)

        vm.updateReadRecord(ReadingRecord(bookId = "1001", chapterId = "100103", chapterTitle = "第3章 借书卡", chapterIndex = 2))
        // Waiting here keeps the two writes in order, so the row read below must hold the second
        // record.
        fx.waitUntil { vm.readingRecord.value?.chapterIndex == 2 }
        vm.updateReadRecord(ReadingRecord(bookId = "1001", chapterId = "100104", chapterTitle = "第4章 灯亮了", chapterIndex = 3, offest = 5))
        fx.waitUntil { vm.readingRecord.value?.chapterIndex == 3 }
        // The `!!` fails the test at once if no row exists for book "1001".
        val stored = runBlocking { dao.getReadingRecordByNovelIdSync("1001") }!!
        assertEquals("100104", stored.chapterId)
        assertEquals(5, stored.offest)

        // No record and no chapter list loaded: nothing to resume from.
        vm.getReadRecord("1003")
        // readingRecord still held chapterIndex 3, so this wait passes only once getReadRecord has
        // replaced it with null.
        fx.waitUntil { vm.readingRecord.value == null }
        assertNull(runBlocking { dao.getReadingRecordByNovelIdSync("1003") })

        vm.saveRecordWithServer(ChapterInfo(id = "100104", novelId = "1001", chapterNo = 4))
        fx.waitUntil {
            // orEmpty turns a missing result into an empty list, so the poll keeps retrying
            // instead of throwing.
            runBlocking { fx.repository.getReadRecordList() }.result?.records.orEmpty()
                .any { it.novelId == "1001" && it.chapterNo == 4 }
        }
    }
}
