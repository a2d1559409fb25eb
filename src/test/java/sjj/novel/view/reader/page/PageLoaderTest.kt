/*
 * Drives NetPageLoader through a PageView laid out at 600 by 1000 under Robolectric, with chapters
 * built in memory. open resets the page cache id, then installs a listener that records content
 * requests and unlock requests. It then sets padding and text size, loads the book, and measures
 * and lays out the view. The tests check pagination and font size, tap navigation across chapter
 * and book ends, and the loading, error and locked states.
 */
package sjj.novel.view.reader.page

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sjj.novel.view.reader.bean.BookBean
import sjj.novel.view.reader.bean.BookRecordBean

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PageLoaderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Each entry is the list of chapter ids from one requestChapters call.
     */
    private val requested = ArrayList<List<String?>>()
    /**
     * Each entry is the chapter id from one onNeedUnlocked call.
     */
    private val unlockAsked = ArrayList<String?>()

    /**
     * Builds n paragraphs joined by newlines; each one is a numbered prefix followed by the filler
     * repeated 150 times, long enough to span lines.
     */
    private fun text(paragraphs: Int) = (1..paragraphs).joinToString("\n") { "第${it}段" + "文字".repeat(150) }

    /**
     * Chapter ids are "c" plus the index, and titles are numbered from one.
     */
    private fun chapter(index: Int, content: String?, unlocked: Boolean = true) = TxtChapter().apply {
        bookId = "book"
        chapterId = "c$index"
        title = "第${index + 1}章"
        chapterIndex = index
        this.content = content
        this.unlocked = unlocked
    }

    private fun open(chapters: List<TxtChapter>, textSize: Int = 30): Pair<PageView, PageLoader> {
        // The id includes the text size and the list's hash, so the size 30 and size 48 opens in
        // the first test use different ids.
        ChapterPageCache.resetId("book-$textSize-${chapters.hashCode()}")
        val loader = NetPageLoader()
        val view = PageView(context, loader)
        loader.setOnPageChangeListener(object : PageLoader.OnPageChangeListener {
            override fun requestChapters(requestChapters: MutableList<TxtChapter>) {
                requested.add(requestChapters.map { it.chapterId })
            }
            override fun onBookRecordChange(bean: BookRecordBean) {}
            override fun onNeedUnlocked(txtChapter: TxtChapter) {
                unlockAsked.add(txtChapter.chapterId)
            }
        })
        loader.setPadding(20, 40)
        loader.setTextSize(textSize, 1f)
        loader.closeBook()
        loader.setMCollBook(BookBean().apply { id = "book"; bookChapterList = chapters })
        loader.refreshChapterList()
        // Exact measure specs give the loader a fixed 600 by 1000 page to paginate into.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 600, 1000)
        return view to loader
    }

    private fun tap(view: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        // Down and up come 50 ms apart at y 500. The x value picks the direction: 100 falls in the
        // left third of 600, while 500 falls in the right third.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 500f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 500f, 0))
    }

    /**
     * Returns the current chapter index paired with the page index inside that chapter.
     */
    private fun position(loader: PageLoader) = loader.record!!.chapter to loader.record!!.pagePos

    @Test
    fun longTextSplitsIntoPagesWithoutLosingLinesAndFontSizeChangesPageCount() {
        val content = text(60)
        val small = open(listOf(chapter(0, content)), textSize = 30).second
        val pages = small.loadPageList(small.chapterCategory!![0])
        assertTrue(pages.size > 2)
        assertTrue(pages[0].titleLines > 0 && pages.drop(1).all { it.titleLines == 0 }) // the title heads page 0 only
        // Rebuilds the body by dropping title lines, joining the lines, splitting on newlines,
        // dropping empty pieces and stripping the two-ideographic-space indent. The result must
        // equal the original paragraphs.
        val body = pages.flatMap { it.lines.drop(it.titleLines) }.joinToString("")
            .split("\n").filter { it.isNotEmpty() }.map { it.removePrefix("\u3000\u3000") }
        assertEquals(content.split("\n"), body)

        val large = open(listOf(chapter(0, content)), textSize = 48).second
        // A larger text size on the same content must produce more pages.
        assertTrue(large.loadPageList(large.chapterCategory!![0]).size > pages.size)
    }

    @Test
    fun tapsTurnPagesAndCrossChapterBoundaries() {
        val (view, loader) = open(listOf(chapter(0, text(40)), chapter(1, text(40)), chapter(2, "最后一章")))
        // All content is present, so opening finishes without a request.
        assertEquals(PageLoader.STATUS_FINISH, loader.pageStatus)
        val pageCount = loader.loadPageList(loader.chapterCategory!![0]).size
        var changes = 0
        view.setTouchListener(object : PageView.TouchListener {
            override fun onTouch() {}
            override fun onPageChange() { changes++ }
            override fun onLongPress() {}
            override fun onShowPress() {}
            override fun onDown() {}
            override fun shouldInterceptTouch(event: MotionEvent?) = false
            override fun isEventConsumed() = false
        })

        tap(view, 100f) // left third on the first page of the first chapter: nothing before it
        assertEquals(0 to 0, position(loader))
        // pageCount - 1 forward taps go from page 0 to the last page.
        repeat(pageCount - 1) { tap(view, 500f) }
        assertEquals(0 to pageCount - 1, position(loader))
        assertTrue(loader.record!!.isEnd)
        tap(view, 500f) // past the last page: first page of the next chapter
        assertEquals(1 to 0, position(loader))
        tap(view, 100f) // back: last page of the previous chapter
        assertEquals(0 to pageCount - 1, position(loader))
        // The counted changes are pageCount - 1 forward taps, one into chapter 1 and one back. The
        // first left tap on page 0 adds none, so pageCount 5 gives 4 + 1 + 1 = 6.
        assertEquals(pageCount + 1, changes)

        loader.skipToChapter(2)
        tap(view, 500f) // end of the book
        assertEquals(2 to 0, position(loader))
        // A tap past the last page of the last chapter changes nothing.
        assertEquals(pageCount + 1, changes)
        // At the final chapter there is no next chapter, but skipPreChapter moves to page 0 of
        // chapter 1.
        assertFalse(loader.skipNextChapter())
        assertTrue(loader.skipPreChapter())
        assertEquals(1 to 0, position(loader))
    }

    @Test
    fun missingContentIsRequestedAndLockedChaptersAskForUnlock() {
        // No chapter has content, and the third one is also locked.
        val chapters = listOf(chapter(0, null), chapter(1, null), chapter(2, null, unlocked = false))
        val (view, loader) = open(chapters)
        assertEquals(PageLoader.STATUS_LOADING, loader.pageStatus)
        // The request names only the first two chapters; the locked c2 is not in it.
        assertEquals(listOf("c0", "c1"), requested.last())

        chapters[0].content = "短短一段" // the caller fills in the text and reopens
        loader.openChapter()
        assertEquals(PageLoader.STATUS_FINISH, loader.pageStatus)
        assertTrue(loader.isChapterOpen)

        tap(view, 500f) // one-page chapter: next goes to chapter 1, still without text
        assertEquals(PageLoader.STATUS_LOADING, loader.pageStatus)
        // Reopening without any text set turns the loading state into an error.
        loader.openChapter() // the request came back empty
        assertEquals(PageLoader.STATUS_ERROR, loader.pageStatus)

        tap(view, 500f)
        assertEquals(PageLoader.STATUS_LOCKED, loader.pageStatus)
        // Moving on to the locked chapter asks for an unlock exactly once, for c2.
        assertEquals(listOf("c2"), unlockAsked)
    }
}
