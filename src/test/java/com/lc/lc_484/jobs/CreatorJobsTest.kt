package com.lc.lc_484.jobs

import com.lc.lc_484.AppDriver
import com.lc.lc_484.model.request.ApplyCreatorParam
import com.lc.lc_484.model.request.RealNameParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    private fun homeLoggedInLaunched(): AppDriver {
        val app = AppDriver.launch()
        app.waitForText("首页", 40_000)
        app.idle(500)
        if (app.find("我知道了") != null) app.click("我知道了")
        if (app.find("关闭") != null) app.click("关闭")
        return app
    }
}
