package com.lc.lc_484.jobs

import com.lc.lc_484.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sjj.novel.view.reader.page.PageView

/** Reader jobs (catalogue section 3): catalogue, reading with page turns, unlocking a paid chapter. */
@RunWith(RobolectricTestRunner::class)
class ReaderJobsTest {

    private fun AppDriver.pageView(): PageView {
        waitUntil("the reader's PageView with a record") { view<PageView>()?.pageLoader?.record?.chapterId != null }
        return view<PageView>()!!
    }

    /** Job 21: taps on the right third turn pages; leaving saves the position in Room and on the server. */
    @Test
    fun job21_readChapter() {
        val phone = "13900000021"
        val app = homeLoggedIn(phone)
        app.click("星海拾光")
        app.click("开始阅读")
        val pv = app.pageView()
        val loader = pv.pageLoader!!
        val first = loader.record!!.chapterId
        assertEquals("100401", first)
        repeat(3) { app.tap(pv, 0.9f) }
        val rec = loader.record!!
        assertTrue("pages turned: ${rec.chapter}/${rec.pagePos}", rec.chapter > 0 || rec.pagePos > 0)
        val chapterId = rec.chapterId
        app.back()
        app.waitUntil("read history on the server") { stateOf("readHistory", phone).contains(chapterId) }
    }

    /**
     * Job 22: moving on to a paid chapter in the reader (as its catalogue does) opens the purchase dialog;
     * confirming charges the wallet on the server and opens the chapter.
     */
    @Test
    fun job22_unlockPaidChapter() {
        val phone = "13900000022"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        fun coins() = state().getAsJsonObject("wallets").getAsJsonObject(uid)?.get("coinBalance")?.asInt ?: 0
        app.waitUntil("new-user coins") { coins() > 0 }
        val before = coins()
        app.click("青云剑录")
        app.click("开始阅读")
        val loader = app.pageView().pageLoader!!
        loader.skipToChapter(3)
        app.waitUntil("unlock dialog") { app.find("购买章节") != null || app.find("解锁章节") != null }
        app.click(if (app.find("确定") != null) "确定" else "确认解锁")
        app.waitUntil("chapter unlocked on the server") { stateOf("unlockedChapters", phone).contains("100204") }
        assertEquals(before - 10, coins())
        app.waitUntil("chapter 4 open") { loader.record?.chapterId == "100204" }
    }
}
