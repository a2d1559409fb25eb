package com.lc.lc_484.jobs

import com.lc.lc_484.AppDriver
import com.lc.lc_484.model.request.ApplyCreatorParam
import com.lc.lc_484.model.request.CreateNovelParam
import com.lc.lc_484.model.request.RealNameParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import sjj.novel.view.reader.page.PageView

/** Creator jobs (catalogue section 3) through the home screen's creator entry. */
@RunWith(RobolectricTestRunner::class)
class CreatorJobsTest {

    private val idCard = "11010519491231002X"

    private fun user(phone: String) = state().getAsJsonObject("users").getAsJsonObject(uidOf(phone))

    /** Signs [phone] in with real-name auth passed (set up on the server), optionally already a creator. */
    private fun setUp(phone: String, creator: Boolean) {
        AppDriver.signIn(phone)
        val repo = AppDriver.repository()
        runBlocking {
            assertTrue(repo.realNameAuth(RealNameParam("林小满", idCard, phone)).isSuccess)
            if (creator) assertTrue(repo.applyCreator(ApplyCreatorParam("林小满", idCard, phone)).isSuccess)
            // the stand-in approves on its next request
            repo.getUserInfo()
        }
    }

    /** Job 61: a creator writes a novel (name, brief, category); it is stored on the server and listed in my works. */
    @Test
    fun job61_writeNovel() {
        val phone = "13900000061"
        setUp(phone, creator = true)
        val app = homeLoggedInLaunched()
        app.click("创作者中心")
        app.waitForText("请输入小说名称")
        app.type("灯塔下的信", 0)
        app.type("一封迟到十年的信，把她带回海边小镇。", 1)
        app.click("创建小说")
        app.waitUntil("novel on the server") { state().getAsJsonArray("creatorNovels").toString().contains("灯塔下的信") }
        app.waitForText("灯塔下的信")
    }

    /** Creates [title] for the signed-in creator on the server (job 61 covers doing it through the screens). */
    private fun novel(title: String): String = runBlocking {
        AppDriver.repository().novelCreateWithCreator(
            CreateNovelParam(title = title, description = "海边小镇的守夜人，守着一盏灯和一些信。", category = "c4", tags = "t6")
        ).result!!.id
    }

    private fun creatorNovel(novelId: String) =
        state().getAsJsonArray("creatorNovels").map { it.asJsonObject }.single { it["id"]?.asString == novelId }

    private fun chaptersOf(novelId: String) =
        state().getAsJsonArray("creatorChapters").map { it.asJsonObject }.filter { it["novelId"]?.asString == novelId }

    /** Job 60: a user with real-name auth applies in the creator centre; the server takes the application and approves it. */
    @Test
    fun job60_becomeCreator() {
        val phone = "13933006001"
        setUp(phone, creator = false)
        val app = homeLoggedInLaunched()
        app.click("创作者中心")
        app.waitForText("立即申请")
        app.typeInto("请输入真实姓名", "林小满")
        app.typeInto("请输入身份证号", idCard)
        app.typeInto("请输入手机号", phone)
        app.click("立即申请")
        app.waitUntil("application on the server") { user(phone).get("type")?.asString in setOf("1", "2") }
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast())
        app.waitForText("首页")
        // approved on the next request: the creator entry now opens novel writing
        app.click("创作者中心")
        app.waitForText("请输入小说名称")
        assertEquals("1", user(phone).get("type").asString)
    }

    /**
     * Job 62: a creator writes a chapter (an empty title is refused), submits it, publishes it once reviewed,
     * and a reader finds it.
     */
    @Test
    fun job62_writeSubmitRelease() {
        val phone = "13933006201"
        setUp(phone, creator = true)
        val novelId = novel("灯塔守夜人")
        val app = homeLoggedInLaunched()
        app.click("我的")
        app.click("我的小说")
        app.click("灯塔守夜人")
        app.click("新建章节")
        app.waitForText("请输入章节标题")
        app.typeInto("请输入正文内容", "夜里起了大雾，守夜人点亮了灯塔，远处传来汽笛声。")
        app.click("提交")
        assertEquals("章节标题不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(chaptersOf(novelId).isEmpty())
        app.typeInto("请输入章节标题", "第1章 夜航")
        // the button ignores a second tap within 2 s
        Thread.sleep(2_100)
        app.idle(2_100)
        app.click("提交")
        app.waitUntil("chapter submitted on the server") { chaptersOf(novelId).any { it["status"]?.asString != "0" } }
        // reviewed on the next request: it waits for release in the chapter list
        app.waitForText("待发布")
        app.click("待发布")
        app.waitForText("确认发布章节")
        app.click("确定")
        app.waitUntil("chapter released on the server") { chaptersOf(novelId).single()["status"]?.asString == "4" }
        app.waitForText("已发布")
        val chapterId = chaptersOf(novelId).single()["id"].asString
        // a reader finds the novel and reads the chapter
        repeat(4) { if (app.find("首页") == null) app.back() }
        app.click("首页")
        app.click("搜索")
        app.type("灯塔守夜人")
        app.imeAction()
        app.clickAny("灯塔守夜人")
        app.click("开始阅读")
        app.waitUntil("the released chapter in the reader") { app.view<PageView>()?.pageLoader?.record?.chapterId == chapterId }
        app.back()
        app.waitForText("开始阅读")
    }

    /** Job 63: my works lists the novel, its data page shows its stats and edits it; a saved chapter shows in the draft box. */
    @Test
    fun job63_draftsWorksStats() {
        val phone = "13933006301"
        setUp(phone, creator = true)
        val novelId = novel("雨巷来客")
        val app = homeLoggedInLaunched()
        app.click("我的")
        app.click("我的小说")
        app.click("雨巷来客")
        app.waitForText("作品数据")
        app.waitForText("字数")
        app.waitForText("阅读数")
        // 编辑: a changed title alone keeps the novel's category and tags
        app.click("编辑")
        app.waitUntil("the novel in the form") { "雨巷来客" in app.texts() }
        app.type("雨巷来信", 0)
        app.clickAny("修改小说")
        app.waitUntil("title edited on the server") { creatorNovel(novelId)["title"].asString == "雨巷来信" }
        val edited = creatorNovel(novelId)
        assertEquals("c4", edited["category"].asString)
        assertEquals("t6", edited["tags"].asString)
        app.click("雨巷来信")
        app.waitForText("作品数据")
        app.click("新建章节")
        app.typeInto("请输入章节标题", "第1章 伞")
        app.typeInto("请输入正文内容", "雨下了一整夜，巷口多了一把没人认领的伞。")
        app.click("保存")
        app.waitUntil("draft on the server") { chaptersOf(novelId).any { it["status"]?.asString == "0" && it["title"]?.asString == "第1章 伞" } }
        app.waitForText("编辑中")
        repeat(8) { if (app.find("草稿箱") == null) app.back() }
        app.click("草稿箱")
        app.click("雨巷来信")
        app.waitForText("第1章 伞")
        app.waitForText("修改")
    }

    private fun homeLoggedInLaunched(): AppDriver {
        val app = AppDriver.launch()
        app.waitForText("首页", 40_000)
        app.idle(500)
        if (app.find("我知道了") != null) app.click("我知道了")
        if (app.find("关闭") != null) app.click("关闭")
        return app
    }
}
