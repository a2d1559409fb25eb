package com.lc.lc_484.jobs

import com.google.gson.JsonObject
import com.lc.lc_484.AppDriver
import com.lc.lc_484.model.request.ReadRecordParam
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.utils.ScaleManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.TimeZone

/** Settings and Mine-tab jobs (catalogue section 3: 27, 64-69) through MainActivity's screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    private fun AppDriver.openMine() {
        click("我的")
        waitForText("意见反馈")
    }

    /** The settings behind the Mine tab's top-right (unlabelled) gear icon. */
    private fun AppDriver.openSettings() {
        openMine()
        clickTopRightIcon()
        waitForText("退出登录")
    }

    /**
     * Job 27: the bookshelf lists what the user shelved and the history what they read; deleting a shelved book in
     * the edit mode removes it on the server.
     */
    @Test
    fun job27_bookshelfAndHistory() {
        val phone = "13911000027"
        val app = openBookshelf(phone, ReadRecordParam("1004", "100401", 1))
        app.click("删除")
        app.click("大唐驿丞")
        app.click("删除所选")
        app.waitUntil("shelf emptied on the server") { !stateOf("shelves", phone).contains("1006") }
        app.waitForText("删除成功")
        app.click("返回书架")
        app.waitForText("书架空空如也，快去添加喜欢的书吧")
        app.click("历史")
        app.waitForText("星海拾光")
    }

    /** Job 27: books picked on the shelf and left with 完成 are not deleted with a pick on the history tab. */
    @Test
    fun job27_aPickOnOneTabIsNotDeletedFromTheOther() {
        val phone = "13911000127"
        val app = openBookshelf(phone, ReadRecordParam("1004", "100401", 1), ReadRecordParam("1006", "100601", 1))
        app.click("删除")
        app.click("大唐驿丞")
        app.click("完成")
        app.click("历史")
        app.waitForText("星海拾光")
        app.click("删除")
        app.click("星海拾光")
        app.click("删除所选")
        app.waitUntil("the history entry deleted on the server") { !stateOf("readHistory", phone).contains("\"1004\":") }
        assertTrue(stateOf("readHistory", phone).contains("\"1006\":"))
        assertTrue(stateOf("shelves", phone).contains("\"1006\":"))
    }

    /** Signs [phone] in with 大唐驿丞 (1006) on the shelf and [read] in the history, and opens 我的书架. */
    private fun openBookshelf(phone: String, vararg read: ReadRecordParam): AppDriver {
        AppDriver.signIn(phone)
        runBlocking {
            val repo = AppDriver.repository()
            assertTrue(repo.addBookshelf(JsonObject().apply { addProperty("novelId", "1006") }).isSuccess)
            read.forEach { assertTrue(repo.addReadRecord(it).isSuccess) }
        }
        val app = AppDriver.launch()
        app.waitForText("首页", 40_000)
        dismissHomeDialogs(app)
        app.openMine()
        app.scrollTo("我的书架")
        app.click("我的书架")
        app.waitForText("大唐驿丞")
        return app
    }

    /**
     * Job 64: teen mode is turned on with a password typed twice (the server flag follows); in the teen home the
     * curfew (22:00-06:00) refuses reading, and past the one-hour limit the password unlocks more time; leaving
     * with the password turns the server flag off.
     */
    @Test
    fun job64_teenMode() {
        val phone = "13911000064"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        fun teenMode() = state().getAsJsonObject("users").getAsJsonObject(uid).get("teenMode")?.asInt
        app.openSettings()
        app.click("青少年模式")
        app.click("开启青少年模式")
        app.waitForText("设置密码")
        "1234".forEach { app.click(it.toString()) }
        app.waitForText("确认密码")
        "1234".forEach { app.click(it.toString()) }
        app.waitUntil("teen mode on the server") { teenMode() == 1 }
        app.waitForText("退出")
        assertEquals(true, SPUtil.getInstance().get("teenModeEnabled", false))

        val zone = TimeZone.getDefault()
        try {
            // 23:00 local time: the curfew refuses reading
            TimeZone.setDefault(zoneWithLocalHour(23))
            app.clickAny("青云剑录")
            app.waitUntil("the curfew toast") { lastToast() == "青少年模式下，每日22:00至次日6:00无法使用" }
            // 12:00 local time, with more than an hour used: the password screen unlocks more time
            TimeZone.setDefault(zoneWithLocalHour(12))
            SPUtil.getInstance().put("teenModeStartTimestamp", System.currentTimeMillis() - 2 * 3600_000L)
            app.clickAny("青云剑录")
            app.waitForText("输入密码")
            assertEquals("使用时长已达上限", lastToast())
            "1234".forEach { app.click(it.toString()) }
            app.waitUntil("the time reset") { lastToast() == "使用时长已重置" }
            assertEquals(0L, SPUtil.getInstance().get("teenModeStartTimestamp", -1L))
        } finally {
            TimeZone.setDefault(zone)
        }

        app.waitForText("退出")
        app.click("退出")
        app.waitForText("输入密码")
        "1234".forEach { app.click(it.toString()) }
        app.waitUntil("teen mode off on the server") { teenMode() == 2 }
        app.waitForText("首页")
    }

    /** A fixed-offset zone in which the current local hour is [hour]. */
    private fun zoneWithLocalHour(hour: Int): TimeZone {
        val utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour
        var offset = hour - utcHour
        if (offset > 14) offset -= 24
        if (offset < -12) offset += 24
        return TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset))
    }

    /** Job 65: picking the large font size and saving stores the global scale and applies it. */
    @Test
    fun job65_fontSize() {
        val app = homeLoggedIn("13911000065")
        app.openSettings()
        app.click("字体大小")
        app.click("大")
        app.click("保存")
        app.waitForText("退出登录")
        assertEquals(ScaleManager.LARGE_SIZE, SPUtil.getInstance().get("global_scale", 1.0f))
        assertEquals(ScaleManager.LARGE_SIZE, ScaleManager.scale)
        ScaleManager.setNormal()
        SPUtil.getInstance().put("global_scale", ScaleManager.NORMAL_SIZE)
    }

    /** Job 66: clearing the cache empties the cache directory and restarts through the launcher. */
    @Test
    fun job66_clearCache() {
        val app = homeLoggedIn("13911000066")
        app.openSettings()
        val stale = File(app.activity.cacheDir, "stale.bin").apply { writeText("x") }
        app.click("清除缓存")
        app.click("确认清除")
        assertFalse(stale.exists())
        assertEquals("缓存已清除，应用即将重启", lastToast())
        val restart = org.robolectric.Shadows.shadowOf(app.activity.application).nextStartedActivity
        assertEquals(app.activity.packageName, restart?.`package` ?: restart?.component?.packageName)
    }

    /** Job 68: feedback with a chosen type, a text and a contact reaches the server. */
    @Test
    fun job68_feedback() {
        val phone = "13911000068"
        val app = homeLoggedIn(phone)
        val uid = uidOf(phone)
        app.openMine()
        app.scrollTo("意见反馈")
        app.click("意见反馈")
        app.click("产品建议")
        app.typeInto("请详细描述您遇到的问题或建议（200字以内）", "阅读页偶尔白屏")
        app.typeInto("请留下手机号或邮箱，方便我们联系您", phone)
        app.click("确定")
        app.waitUntil("the feedback on the server") {
            state().getAsJsonArray("feedback").any { it.asJsonObject.get("userId")?.asString == uid }
        }
        val fb = state().getAsJsonArray("feedback").map { it.asJsonObject }.single { it.get("userId")?.asString == uid }
        assertEquals("阅读页偶尔白屏", fb.get("content").asString)
        assertEquals(phone, fb.get("contactInfo").asString)
        assertEquals("3", fb.get("feedType").asString)
        app.waitUntil("the thank-you toast") { lastToast() == "提交成功，感谢您的反馈" }
    }

    /** Job 69: About shows the customer-service contact and opens the user agreement from the server; the Mine tab's contact dialog shows it too. */
    @Test
    fun job69_aboutServiceAgreements() {
        val app = homeLoggedIn("13911000069")
        app.openSettings()
        app.click("关于我们")
        app.waitForText("support@example.com")
        app.click("用户协议")
        app.waitUntil("the agreement text") { app.containing("虚拟金币仅限站内使用").isNotEmpty() }
        app.back()
        app.back()
        app.back()
        app.waitForText("联系客服")
        app.click("联系客服")
        app.waitUntil("the contact in the dialog") { app.containing("support@example.com").isNotEmpty() }
    }

    private fun dismissHomeDialogs(app: AppDriver) {
        app.idle(500)
        if (app.find("我知道了") != null) app.click("我知道了")
        if (app.find("关闭") != null) app.click("关闭")
    }
}
