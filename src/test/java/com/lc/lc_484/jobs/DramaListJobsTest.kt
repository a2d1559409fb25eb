package com.lc.lc_484.jobs

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lc.lc_484.AppDriver
import com.lc.lc_484.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * Short-drama jobs 34-38 (catalogue section 3) through MainActivity's screens against the stand-in. Job 39 (share) is in
 * ShareJobTest, whose @Config has Robolectric instrument the WeChat SDK (uninstrumented it fails bytecode verification).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h860dp-xxhdpi")
class DramaListJobsTest {

    /** Job 34: the search screen finds dramas by a tag's name under its 短剧 tab; the keyword joins the drama search history. */
    @Test
    fun job34_dramaSearch() {
        val phone = "13944000034"
        val app = homeLoggedIn(phone)
        app.click("搜索")
        app.waitUntil("the search field") { app.nodes().any { it.config.getOrNull(SemanticsActions.SetText) != null } }
        app.type("萌宝")
        app.idle(200)
        app.imeAction()
        app.clickLast(app.activity.getString(R.string.nav_drama))
        app.waitForText("奶团子驾到")
        assertTrue(stateOf("playletSearchHistory", phone).contains("萌宝"))
        app.click("奶团子驾到")
        app.waitUntil("its first episode") { app.visibleNodes().any { app.label(it) == "第1集" } }
    }

    /** Job 35: an episode liked in the drama feed puts its drama in 我的点赞 (the likes list, from the Mine tab). */
    @Test
    fun job35_likesList() {
        val phone = "13944000035"
        val app = homeLoggedIn(phone)
        app.clickLast(app.activity.getString(R.string.nav_drama))
        // The feed's page on screen (its order follows the dramas' heat) and its like button, the first of its bar.
        val titles = listOf("奶团子驾到", "逆风翻盘", "宫墙柳")
        app.waitUntil("the feed's first page") { app.visibleNodes().any { app.label(it) in titles } && app.visibleNodes().any { app.label(it) == "30" } }
        val title = app.label(app.visibleNodes().first { app.label(it) in titles })
        app.clickNode(app.visibleNodes().first { app.label(it) == "30" }.let { share ->
            var n: SemanticsNode? = share
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            n!!.parent!!.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        })
        app.waitUntil("the like on the server") { stateOf("episodeLikes", phone).contains("-e01") }
        app.clickLast(app.activity.getString(R.string.nav_mine))
        app.click(app.activity.getString(R.string.mine_my_likes))
        app.waitForText(title)
    }

    /** Job 36: reserve an upcoming drama from the drama tab's 预约 screen (login-gated; the reservation is on the server). */
    @Test
    fun job36_reserveUpcomingDrama() {
        val phone = "13944000036"
        val app = homeLoggedIn(phone)
        app.clickLast(app.activity.getString(R.string.nav_drama))
        app.click(app.activity.getString(R.string.video_tab_reserve))
        app.waitForText("星途")
        app.clickLast(app.activity.getString(R.string.video_tab_reserve))
        app.waitForText(app.activity.getString(R.string.status_reserved))
        app.waitUntil("the reservation on the server") { stateOf("reservations", phone).contains("p4") }
    }

    /** Job 37: the drama home's 查看更多 opens the more list of hot dramas. */
    @Test
    fun job37_moreList() {
        val app = homeLoggedIn("13944000037")
        app.click(app.activity.getString(R.string.nav_drama))
        app.waitForText("热门短剧")
        app.clickAny(app.activity.getString(R.string.playlet_view_more))
        app.waitForText("逆风翻盘")
        app.waitForText("宫墙柳")
        app.waitForText("奶团子驾到")
    }

    /**
     * Job 38: report an episode from the player's 更多 menu. Submitting before a type is picked does nothing (the
     * harmless mistake); with a type and a reason the report reaches the server.
     */
    @Test
    fun job38_reportVideo() {
        val phone = "13944000038"
        val app = homeLoggedIn(phone)
        pauseFrames()
        app.click(app.activity.getString(R.string.nav_drama))
        app.clickAny("奶团子驾到")
        app.waitUntil("an episode on screen") { app.visibleNodes().any { Regex("第\\d+集").matches(app.label(it)) && it.boundsInWindow.top < 400f } }
        app.clickNode(app.topRightButton())
        app.click(app.activity.getString(R.string.action_report))
        app.waitForText("垃圾广告")
        val submit = app.activity.getString(R.string.action_submit)
        assertTrue("提交 is off until a type is picked", app.find(submit)!!.config.contains(SemanticsProperties.Disabled))
        app.tapNode(app.find(submit)!!)
        app.idle(500)
        assertTrue("nothing is sent without a type", state().getAsJsonArray("feedback").none { it.asJsonObject["userId"]?.asString == uidOf(phone) })
        app.waitForText("垃圾广告")
        app.click("垃圾广告")
        app.typeInto(app.activity.getString(R.string.report_description_hint), "片尾插播赌博广告")
        app.waitUntil("提交 on") { !app.find(submit)!!.config.contains(SemanticsProperties.Disabled) }
        app.click(submit)
        app.waitUntil("the report on the server") {
            state().getAsJsonArray("feedback").any { it.asJsonObject["userId"]?.asString == uidOf(phone) }
        }
        val report = state().getAsJsonArray("feedback").first { it.asJsonObject["userId"]?.asString == uidOf(phone) }.asJsonObject
        assertEquals("片尾插播赌博广告", report["content"].asString)
        assertEquals("4", report["feedType"].asString)
        app.waitUntil("the report dialog closed") { app.find("垃圾广告") == null }
    }
}

/** Taps the middle of [node] with touch events, as a finger does (a disabled control ignores it). */
private fun AppDriver.tapNode(node: SemanticsNode) {
    val root = nodesRoot(node)
    val view = root.view
    val loc = IntArray(2).also { view.getLocationInWindow(it) }
    val c = node.boundsInWindow.center
    val x = c.x - loc[0]
    val y = c.y - loc[1]
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

private fun AppDriver.nodesRoot(node: SemanticsNode): ViewRootForTest {
    val roots = android.view.WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.mapNotNull { g.getRootView(it) } }
        .flatMap { rootsIn(it) }
    return roots.first { r -> r.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).any { it.id == node.id } }
}

private fun rootsIn(view: android.view.View): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view)
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { rootsIn(view.getChildAt(it)) }
    else -> emptyList()
}
