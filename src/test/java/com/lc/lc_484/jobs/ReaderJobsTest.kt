package com.lc.lc_484.jobs

import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.AppDriver
import com.lc.lc_484.GlobalData
import com.lc.lc_484.MyApp
import com.lc.lc_484.ui.component.reader.ReadPageConfig
import sjj.novel.view.reader.utils.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sjj.novel.view.reader.page.PageView

/** Reader jobs (catalogue section 3): catalogue, reading with page turns, unlocking a paid chapter. */
// 21 and 22 first, as they ran when they landed; the later jobs after them
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

    /** Job 21: a chapter read to its last page reopens at the start of the next one. */
    @Test
    fun job21_readChapterToItsEnd() {
        val app = homeLoggedIn("13900000121")
        app.click("星海拾光")
        app.click("开始阅读")
        val pv = app.pageView()
        val loader = pv.pageLoader!!
        repeat(30) { if (!loader.record!!.isEnd) app.tap(pv, 0.9f) }
        assertEquals("100401", loader.record!!.chapterId)
        app.back()
        app.click("开始阅读")
        val reopened = app.pageView().pageLoader!!
        app.waitUntil("the next chapter open") { reopened.record?.chapterId == "100402" }
        assertEquals(0, reopened.record!!.pagePos)
        app.back()
        app.waitForText("开始阅读")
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
        app.waitUntil("new-user coins") { coinsOf(uid) > 0 }
        val before = coinsOf(uid)
        app.click("青云剑录")
        app.click("开始阅读")
        val loader = app.pageView().pageLoader!!
        app.waitUntil("the chapter list ready for a skip") { loader.skipToChapter(3) }
        app.waitUntil("unlock dialog") { app.find("购买章节") != null || app.find("解锁章节") != null }
        app.click(if (app.find("确定") != null) "确定" else "确认解锁")
        app.waitUntil("chapter unlocked on the server") { stateOf("unlockedChapters", phone).contains("100204") }
        assertEquals(before - 10, coinsOf(uid))
        app.waitUntil("chapter 4 open") { loader.record?.chapterId == "100204" }
        // leave the reader while the activity lives (its exit work after the activity is gone breaks the next launch)
        app.back()
        app.waitForText("开始阅读")
    }

    /** Opens [title]'s reader from the home feed and shows the reader's menu (a tap in the middle of the page). */
    private fun AppDriver.openReaderMenu(title: String): PageView {
        click(title)
        click("开始阅读")
        val pv = pageView()
        tap(pv, 0.5f)
        return pv
    }

    /** Job 23: a font size set in the reader is stored and read back when the app starts again. */
    @Test
    fun job23_readerSettingsKept() {
        val app = homeLoggedIn("13933002301")
        app.openReaderMenu("星海拾光")
        app.click("设置")
        app.waitForText("A+")
        app.waitForText("20")
        app.click("A+")
        // the button ignores a second tap within 500 ms
        Thread.sleep(600)
        app.idle(600)
        app.click("A+")
        app.waitForText("22")
        assertTrue(MMKVUtils.getObject("readerConfig", ReadPageConfig::class.java)?.fontSize == 22)
        // a new process starts with the defaults, then MyApp reads the stored config
        GlobalData.readPageConfig = ReadPageConfig()
        ApplicationProvider.getApplicationContext<MyApp>().getReaderPageConfig()
        val again = AppDriver.launch()
        again.waitForText("首页", 40_000)
        again.idle(500)
        if (again.find("我知道了") != null) again.click("我知道了")
        if (again.find("关闭") != null) again.click("关闭")
        again.openReaderMenu("星海拾光")
        again.click("设置")
        again.waitForText("A+")
        again.waitForText("22")
        assertEquals(22, GlobalData.readPageConfig.fontSize)
        again.back()
        if (again.find("开始阅读") == null) again.back()
        again.waitForText("开始阅读")
    }

    /** Job 24: time spent in the reader is reported when leaving it; the server records the seconds. */
    @Test
    fun job24_readingTimeReported() {
        val phone = "13933002401"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        app.click("大唐驿丞")
        app.click("开始阅读")
        app.pageView()
        Thread.sleep(2_100)
        app.idle(100)
        app.back()
        app.waitForText("开始阅读")
        fun seconds() = state().getAsJsonObject("events").getAsJsonObject(uid)?.entrySet()?.sumOf {
            it.value.asJsonObject.get("readTime0")?.asLong ?: 0L
        } ?: 0L
        app.waitUntil("read time on the server") { seconds() >= 2 }
    }

    /** Job 26: the reader's download button stores the book; My downloads lists it and opens it in the reader. */
    @Test
    fun job26_downloadAndReadOffline() {
        val app = homeLoggedIn("13933002601")
        app.openReaderMenu("星海拾光")
        app.waitForText("下载本书")
        app.click("下载本书")
        app.waitUntil("download done (its button goes)") { app.find("下载本书") == null }
        app.back()
        if (app.find("开始阅读") == null) app.back()
        app.back()
        app.waitForText("我的")
        app.click("我的")
        app.click("我的下载")
        app.waitForText("星海拾光")
        app.waitUntil("chapters downloaded") { app.containing("已下载").any { n -> n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.any { it.text.matches(Regex("已下载[1-9]\\d*章")) } == true } }
        app.click("星海拾光")
        app.waitUntil("reader on the downloaded book") { app.view<PageView>()?.pageLoader?.record?.chapterId?.startsWith("1004") == true }
        app.back()
        app.waitForText("我的下载")
    }
}
