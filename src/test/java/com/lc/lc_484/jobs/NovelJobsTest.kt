package com.lc.lc_484.jobs

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Novel jobs (catalogue section 3) through MainActivity's screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NovelJobsTest {

    /** Job 14: the home feed shows the stand-in's novels ranked by heat, and the category tabs. */
    @Test
    fun job14_homeFeed() {
        val app = homeLoggedIn("13900000014")
        app.waitForText("青云剑录")
        app.waitForText("都市")
        app.waitUntil("author shown") { app.containing("南山有雾").isNotEmpty() }
        // 切换分类：悬疑 lists 雾港来信
        app.click("悬疑")
        app.waitForText("雾港来信")
    }

    /** Job 18: search finds a novel by title, the keyword joins the history, and clearing deletes it on the server. */
    @Test
    fun job18_searchWithHistory() {
        val phone = "13900000018"
        val app = homeLoggedIn(phone)
        app.click("搜索")
        app.waitForText("搜索历史")
        app.type("雾港")
        app.imeAction()
        app.waitForText("雾港来信")
        assertTrue(state().getAsJsonObject("novelSearchHistory").toString().contains("雾港"))
        app.click("取消")
        app.waitForText("雾港")
        app.click("清空搜索历史")
        app.waitUntil("history cleared on the server") { !state().getAsJsonObject("novelSearchHistory").toString().contains("雾港") }
        app.waitUntil("history gone from screen") { app.find("雾港") == null }
    }

    /** Job 19: the detail shows the novel; adding it to the bookshelf and removing it reaches the server. */
    @Test
    fun job19_detailAndBookshelf() {
        val phone = "13900000019"
        val app = homeLoggedIn(phone)
        app.click("大唐驿丞")
        app.waitForText("加入书架")
        app.waitForText("开始阅读")
        app.click("加入书架")
        app.waitForText("移出书架")
        app.waitUntil("shelf on server") { stateOf("shelves", phone).contains("1006") }
        app.click("移出书架")
        app.waitForText("加入书架")
        app.waitUntil("shelf emptied on server") { !stateOf("shelves", phone).contains("1006") }
        assertFalse(stateOf("shelves", phone).contains("1006"))
    }
}
