package com.lc.lc_484.jobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lc.lc_484.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sjj.novel.view.reader.page.PageView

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

    /** Job 15: tapping the home banner (jump type 4) opens the novel it names. */
    @Test
    fun job15_bannerOpensNovel() {
        val app = homeLoggedIn("13933001501")
        app.waitForText("青云剑录")
        app.waitUntil("banner image") { app.bannerNode() != null }
        app.bannerNode()!!.config[SemanticsActions.OnClick].action?.invoke()
        app.idle()
        app.waitForText("开始阅读")
        // the banners of the novel side name 1002 and 1005; the pager may have turned to the second
        app.waitUntil("the banner's novel") { app.find("青云剑录") != null || app.find("春深小院") != null }
        assertTrue(app.find("加入书架") != null)
    }

    /** The first clickable image of the banner pager (its images carry an empty description). */
    private fun AppDriver.bannerNode(): SemanticsNode? = nodes().filter { n ->
        n.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("")
    }.firstNotNullOfOrNull { n ->
        var node: SemanticsNode? = n
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node
    }

    /** Job 16: the hot list's "more" opens the full list; a novel there opens its detail. */
    @Test
    fun job16_moreList() {
        val app = homeLoggedIn("13933001601")
        app.waitForText("青云剑录")
        app.clickAny("查看更多")
        app.waitForText("春深小院")
        app.waitForText("长街灯火")
        app.clickAny("春深小院")
        app.waitForText("开始阅读")
        app.waitForText("春深小院")
    }

    /** Job 17: a category's rank section leads to the rankings; switching to the new-books rank reorders the list. */
    @Test
    fun job17_rankings() {
        val app = homeLoggedIn("13933001701")
        app.click("悬疑")
        app.waitForText("雾港来信")
        app.clickAny("查看全部")
        app.waitForText("新书榜")
        app.waitForText("青云剑录")
        val titles = listOf("长街灯火", "青云剑录", "雾港来信", "星海拾光", "春深小院", "大唐驿丞")
        fun firstTitle() = app.texts().firstOrNull { it in titles }
        // 人气榜: by views, 青云剑录 first
        app.waitUntil("popularity order") { firstTitle() == "青云剑录" }
        app.click("新书榜")
        // 新书榜: by shelf date, 春深小院 (15 days) first
        app.waitUntil("new-books order") { firstTitle() == "春深小院" }
        app.click("春深小院")
        app.waitForText("开始阅读")
    }

    /** Job 20: the detail's chapter row and the full catalogue list the chapters (from Room); tapping one opens it in the reader. */
    @Test
    fun job20_chapterCatalogue() {
        val app = homeLoggedIn("13933002001")
        app.click("星海拾光")
        app.waitForText("开始阅读")
        app.waitForText("5")
        app.click("3")
        app.waitUntil("reader at chapter 3") { app.view<PageView>()?.pageLoader?.record?.chapterId == "100403" }
        app.back()
        app.waitForText("开始阅读")
        // The catalogue row opens the full chapter list (paged from Room); a chapter there opens in the reader.
        app.clickContaining("至第")
        app.waitForText("第4章 月面")
        app.click("第4章 月面")
        app.waitUntil("reader at chapter 4") { app.view<PageView>()?.pageLoader?.record?.chapterId == "100404" }
        app.back()
    }

    /** Job 25: the reader's tip button opens the tip sheet; confirming moves the coins to the author on the server. */
    @Test
    fun job25_tipAuthor() {
        val phone = "13933002501"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        app.waitUntil("new-user coins") { coinsOf(uid) > 0 }
        val before = coinsOf(uid)
        app.click("大唐驿丞")
        app.click("开始阅读")
        app.waitUntil("the reader's page") { app.view<PageView>()?.pageLoader?.record?.chapterId != null }
        app.tap(app.view<PageView>()!!, 0.5f)
        app.clickAny("打赏作者")
        app.waitForText("打赏作者，支持TA继续创作")
        app.click("确定")
        app.waitUntil("coins moved on the server") { coinsOf(uid) == before - 10 }
        app.back()
        if (app.find("开始阅读") == null) app.back()
        app.waitForText("开始阅读")
        // the author (9003) is told of the tip
        assertTrue(state().getAsJsonArray("notices").map { it.asJsonObject }.any {
            it["toUserId"]?.asString == "9003" && it["type"]?.asString == "donate" && it["fromUserId"]?.asString == uid
        })
    }
}
