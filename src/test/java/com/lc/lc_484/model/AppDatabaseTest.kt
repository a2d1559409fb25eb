/*
 * Exercises the Room database in memory through two DAOs. The play record DAO's insertOrUpdate
 * keeps one row per episode id, and it can answer the latest record for a playlet. The reading
 * record DAO's lookup by novel is a Flow, read once with first(). Each test gets its own database
 * from withDb, so no rows carry over from one test to the next.
 */
package com.lc.lc_484.model

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.model.database.AppDatabase
import com.lc.lc_484.model.database.ReadingRecord
import com.lc.lc_484.model.database.VideoPlayRecord
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The given AppDatabase_Impl in memory: play records replace by episode, the latest per playlet wins, delete by playlet; an unread book's reading record is null. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseTest {
    /** Runs [block] on a fresh in-memory database, closed afterwards. */
    private fun withDb(block: suspend (AppDatabase) -> Unit) = runBlocking {
        // Room rejects queries it sees on the main thread, and the DAO calls here run on the
        // test's own thread inside runBlocking, so main-thread queries are allowed.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        // Closing in finally releases the in-memory database even when an assertion inside block
        // throws.
        try {
            block(db)
        } finally {
            db.close()
        }
    }

    @Test
    fun playRecordRoundTrip() = withDb { db ->
        val dao = db.videoPlayRecordDao()
        dao.insertOrUpdate(VideoPlayRecord("e1", "p1", 0, 1_000, 60_000, updateTime = 1))
        dao.insertOrUpdate(VideoPlayRecord("e2", "p1", 1, 2_000, 60_000, updateTime = 2))
        // Same episode id e1 again, now with progress 5000 and updateTime 3: the earlier e1 row is
        // replaced, so the table holds two rows (e1, e2), which the progress of 5000 and the size
        // of 2 below rely on.
        dao.insertOrUpdate(VideoPlayRecord("e1", "p1", 0, 5_000, 60_000, updateTime = 3))
        assertEquals(5_000L, dao.getPlayRecordByEpisodeIdSync("e1")!!.playProgress)
        // e1 now has updateTime 3, above e2's 2, so e1 is the playlet's latest record.
        assertEquals("e1", dao.getLastPlayRecordForPlaylet("p1")!!.episodeId)
        assertEquals(2, dao.getRecentRecords(10).size)
        dao.deleteByPlayletId("p1")
        assertNull(dao.getLastPlayRecordForPlaylet("p1"))
    }

    @Test
    fun readingRecordFlowOfAnUnreadBook() = withDb { db ->
        val dao = db.readingRecordDao()
        // Before any insert, the Flow's first emission is null rather than an error.
        assertNull(dao.getReadingRecordByNovelId("n1").first())
        dao.insertReadingRecord(ReadingRecord("n1", "c3", "第3章", 2))
        assertEquals("c3", dao.getReadingRecordByNovelId("n1").first()!!.chapterId)
    }
}
