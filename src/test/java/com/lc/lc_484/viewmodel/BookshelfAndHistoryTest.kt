/*
 * Checks that MineViewModel's delete flow removes chosen books from the bookshelf and from the
 * reading history, both locally and on the server. setUp logs a user in and seeds two novels into
 * both lists directly through RemoteRepository. The test then loads both lists, deletes a
 * different book from each, and confirms the result with a second MineViewModel that reloads them.
 */
package com.lc.lc_484.viewmodel

import com.google.gson.JsonObject
import com.lc.lc_484.model.request.ReadRecordParam
import com.lc.lc_484.repository.AppStateRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 27: bookshelf and reading history lists, and deleting the selected books from them (MineViewModel). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BookshelfAndHistoryTest {
    private lateinit var backend: BackendFixture
    private lateinit var mine: MineViewModel

    @Before
    fun setUp() {
        backend = BackendFixture()
        val appState = AppStateRepository()
        // Logging in through AuthViewModel stores the token, so the repository calls below are
        // made as this user.
        backend.login(AuthViewModel(backend.repository, appState), "13400134000")
        mine = MineViewModel(backend.repository, appState)
        runBlocking {
            for (id in listOf("1001", "1002")) {
                backend.repository.addBookshelf(JsonObject().apply { addProperty("novelId", id) })
                // Both ids go on the shelf and into the history, so each list starts with two
                // entries.
                backend.repository.addReadRecord(ReadRecordParam(id, "", 1))
            }
        }
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Marks the single entry with this id for deletion, then runs onDeleteData on the chosen list;
     * single throws if the id is missing or appears twice.
     */
    private fun delete(bookshelf: Boolean, id: String) {
        val list = if (bookshelf) mine.bookshelfList.value else mine.readRecordList.value
        mine.updateDeleteList(list.single { it.id == id })
        var done = false
        // Only a true result ends the wait; a false one makes waitUntil time out.
        mine.onDeleteData(bookshelf) { done = it }
        backend.waitUntil { done }
    }

    @Test
    fun selectedBooksLeaveTheShelfAndTheHistory() {
        mine.getBookshelfList()
        mine.getReadRecordList()
        backend.waitUntil { mine.bookshelfList.value.size == 2 && mine.readRecordList.value.size == 2 }

        delete(bookshelf = true, id = "1001")
        // Deleting 1001 from the shelf and 1002 from the history leaves each list holding the
        // other book, which shows that each delete touches only its own list.
        delete(bookshelf = false, id = "1002")
        assertEquals(listOf("1002"), mine.bookshelfList.value.map { it.id })
        assertEquals(listOf("1001"), mine.readRecordList.value.map { it.id })

        // the server agrees: a fresh view model loads the same lists
        val fresh = MineViewModel(backend.repository, AppStateRepository())
        // A new view model starts with empty lists, so it can only show these entries by loading
        // them from the server.
        fresh.getBookshelfList()
        fresh.getReadRecordList()
        backend.waitUntil { fresh.bookshelfList.value.isNotEmpty() && fresh.readRecordList.value.isNotEmpty() }
        assertEquals(listOf("1002"), fresh.bookshelfList.value.map { it.id })
        assertEquals(listOf("1001"), fresh.readRecordList.value.map { it.id })
    }
}
