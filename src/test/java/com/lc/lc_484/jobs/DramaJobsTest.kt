package com.lc.lc_484.jobs

import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lc.lc_484.AppDriver
import com.lc.lc_484.R
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.lc.lc_484.TestBackend
import com.lc.lc_484.ui.component.video.DanmakuConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import sjj.novel.view.reader.utils.MMKVUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** Short-drama jobs 29-33 (catalogue section 3) through MainActivity's screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h860dp-xxhdpi")
class DramaJobsTest {

    /** Job 29: the drama tab's swipe feed; like and collect reach the server, leaving the tab reports the watch time. */
    @Test
    fun job29_swipeFeedLikeCollectWatchTime() {
        val phone = "13944000029"
        val app = homeLoggedIn(phone)
        app.clickLast(app.activity.getString(R.string.nav_drama))
        // The page on screen: its interaction bar is like, comment, collect and share (30 shares for every seeded drama).
        app.waitUntil("the feed's first page") { app.visibleNodes().any { app.label(it) == "30" } }
        val share = clickable(app.visibleNodes().first { app.label(it) == "30" })
        val items = share.parent!!.children.filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val at = items.indexOfFirst { it.id == share.id }
        val like = items[at - 3]
        val likes = like.children.map { app.label(it) }.first { it.toIntOrNull() != null }.toInt()
        app.clickNode(like)
        app.waitUntil("the like to count") { app.visibleNodes().any { app.label(it) == "${likes + 1}" } }
        app.clickNode(items[at - 1])
        app.waitUntil("the collect on the server") { stateOf("playletCollects", phone).contains("\"p") }
        assertTrue(stateOf("episodeLikes", phone).contains("-e01"))
        // Leaving the tab after a second or more reports the watch time (benefic/readTime, type 1).
        Thread.sleep(1100)
        app.clickLast(app.activity.getString(R.string.nav_home))
        app.waitUntil("the watch time on the server") { stateOf("events", phone).contains("readTime1") }
    }

    /**
     * Job 31: a drama from the drama home (one no other test plays: play records stay on the device) plays its first episode,
     * the one the feed played a few seconds of before; a swipe up switches to episode 2 (watch history on
     * the server); leaving saves the progress, and opening the drama again resumes episode 2 where it stood.
     */
    @Test
    fun job31_playAndSwitchEpisodes() {
        val phone = "13944000031"
        val app = homeLoggedIn(phone)
        pauseFrames()
        app.clickLast(app.activity.getString(R.string.nav_drama))   // first watched a few seconds in the feed, its second page
        app.waitUntil("the feed's first page") { app.visibleNodes().any { app.label(it) == "30" } }
        app.swipeUp()
        app.waitUntil("逆风翻盘 in the feed") { app.visibleNodes().any { app.label(it) == "逆风翻盘" } }
        app.idle(3_000)
        app.clickLast(app.activity.getString(R.string.nav_home))
        app.waitUntil("the feed gone") { app.find("逆风翻盘") == null }
        app.click(app.activity.getString(R.string.nav_drama))
        app.clickAny("逆风翻盘")
        app.waitUntil("episode 1 on screen") { app.visibleNodes().any { app.label(it) == "第1集" } }
        app.waitUntil("episode 1 in the watch history") { stateOf("watchHistory", phone).contains("p1-e01") }
        app.idle(3_000)
        app.swipeUp()                                            // the next episode, as a swipe up in the pager does
        app.waitUntil("episode 2 on screen") { app.visibleNodes().any { app.label(it) == "第2集" } }
        app.waitUntil("episode 2 in the watch history") { stateOf("watchHistory", phone).contains("p1-e02") }
        app.idle(10_000)
        val stoodAt = app.playing().progress
        assertTrue("episode 2 played: $stoodAt", stoodAt >= 10_000)
        app.back()
        app.waitForText("热门短剧")
        val reopened = SystemClock.uptimeMillis()
        app.clickAny("逆风翻盘")
        app.waitUntil("episode 2 resumed") { app.visibleNodes().any { app.label(it) == "第2集" } }
        app.waitUntil("playback back at $stoodAt ms") { app.playingOrNull()?.let { it.progress >= stoodAt } == true }
        // Played from 0 it could not be further on than the time since reopening (frames follow the clock here).
        val since = SystemClock.uptimeMillis() - reopened
        assertTrue("at ${app.playing().progress} ms, $since ms after reopening", app.playing().progress > since + 1_000)
    }

    /**
     * Job 32: 奶团子驾到's 5th episode is paid (4 coins): picked in 选集 it does not play but asks for an unlock; with too few coins the
     * server refuses and it stays locked; with enough, the coins go down by its price, it plays, and plays again on reopening.
     */
    @Test
    fun job32_unlockPaidEpisode() {
        val phone = "13944000032"
        val (token, uid) = AppDriver.serverLogin(phone)
        repeat(5) { post(token, "novelOperation/donate/9001/1001") }   // the 50 new-user coins given away
        val app = homeLoggedIn(phone)
        pauseFrames()
        app.click(app.activity.getString(R.string.nav_drama))
        app.clickAny("奶团子驾到")
        app.waitUntil("episode 1 playing") { app.playingOrNull() != null }
        app.click("第5集")                                         // 选集
        app.click(app.activity.getString(R.string.desc_locked))
        val confirm = app.activity.getString(R.string.action_unlock_confirm)
        app.click(confirm)
        app.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "金币余额不足，请先充值" }
        assertEquals(null, app.playingOrNull())
        post(token, "benefic/signIn")                                // 10 coins
        // the button takes no second tap within 2 s (wall time), and is drawn enabled again in the next frames
        Thread.sleep(2_100)
        app.idle(500)
        app.click(confirm)
        val fivePlaying = { app.playingOrNull() != null && app.visibleNodes().any { app.label(it) == "第5集" && it.boundsInWindow.top < 400f } }
        app.waitUntil("episode 5 playing", predicate = fivePlaying)
        assertEquals(6, coinsOf(uid))
        assertTrue(stateOf("unlockedEpisodes", phone).contains("p3-e05"))
        app.idle(2_000)
        app.back()
        app.waitForText("热门短剧")
        app.clickAny("奶团子驾到")
        app.waitUntil("episode 5 playing again", predicate = fivePlaying)
        assertEquals(null, app.find(confirm))
    }

    /**
     * Job 33: another viewer's bullet chat shows on episode 1 once 弹幕 is switched on in 更多 and playback reaches
     * its second; 弹幕设置 sets the opacity, kept with the switch in the app's danmaku config. One typed in full screen (发个弹幕吧)
     * reaches the server at the playing episode and second and shows, and again on reopening; an empty one is not sent.
     */
    @Test
    fun job33_bulletChats() {
        val app = homeLoggedIn("13944000033")
        pauseFrames()
        app.click(app.activity.getString(R.string.nav_drama))
        app.clickAny("宫墙柳")
        app.waitUntil("episode 1 playing") { app.visibleNodes().any { app.label(it) == "第1集" } && app.playingOrNull() != null }
        // Another viewer's bullet chat, 6 s ahead of where this playback stands.
        val at = (app.playing().progress / 1000 + 6).toInt()
        val (token, _) = AppDriver.serverLogin("13944000330")
        post(token, "playlet/operate/sendBulletChat", """{"playletId":"p2","episodeId":"p2-e01","content":"前方高能","progress":$at}""")
        app.clickNode(app.topRightButton())
        app.waitForText(app.activity.getString(R.string.danmaku_settings_title))
        app.clickNode(app.nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null })   // 弹幕 on
        app.click(app.activity.getString(R.string.danmaku_settings_title))
        app.waitForText("100%")
        app.nodes().first { it.config.getOrNull(SemanticsActions.SetProgress) != null }   // 不透明度
            .config[SemanticsActions.SetProgress].action?.invoke(0.5f)
        app.idle()
        app.waitForText("50%")
        // The overlay looks at the position every 500 ms of wall time: play at about wall-clock speed meanwhile,
        // so that the bullet's second is not skipped between two looks.
        app.waitUntil("the bullet chat on screen", 30_000) { Thread.sleep(20); app.find("前方高能") != null }
        assertTrue("it shows at its second: ${app.playing().progress}", app.playing().progress / 1000 in (at - 1)..(at + 1))
        val config = MMKVUtils.getObject("danmakuConfig", DanmakuConfig::class.java)!!
        assertTrue(config.enabled)
        assertEquals(0.5f, config.opacity, 0.01f)
        // Sending in full screen (as the player's own full-screen button switches it); a tap pauses and shows the controls.
        val player = app.playing()
        player.switchPlayMode(SuperPlayerDef.PlayerMode.FULLSCREEN)
        app.idle()
        player.performClick()
        val hint = app.activity.getString(R.string.danmaku_input_hint)
        app.click(hint)
        val send = app.activity.getString(R.string.action_send)
        app.waitForText(send)
        app.type("我也来一条")
        app.click(send)
        val uid = uidOf("13944000033")
        fun sent() = state().getAsJsonArray("bulletChats").map { it.asJsonObject }.filter { it["userId"].asString == uid }
        app.waitUntil("the bullet on the server") { sent().isNotEmpty() }
        assertEquals("p2-e01 ${player.progress / 1000}", sent().single().let { "${it["episodeId"].asString} ${it["progress"].asInt}" })
        app.waitUntil("it shows on the player") { app.find(send) == null && app.find("我也来一条") != null }
        app.click(hint)
        app.click(send)                                                    // empty: refused in the app
        assertEquals(app.activity.getString(R.string.error_danmaku_empty), ShadowToast.getTextOfLatestToast())
        app.click(app.activity.getString(R.string.action_cancel))
        assertEquals(1, sent().size)
        app.back()                                                         // out of full screen
        app.waitUntil("the window mode") { app.find(hint) == null }
        app.back()
        app.waitForText("热门短剧")
        app.clickAny("宫墙柳")
        app.waitUntil("it shows again on reopening", 30_000) { Thread.sleep(20); app.find("我也来一条") != null }
    }

    /** Job 30: the drama home under the home screen, its hot list and a category. */
    @Test
    fun job30_dramaHomeAndCategories() {
        val app = homeLoggedIn("13944000030")
        app.click(app.activity.getString(R.string.nav_drama))   // the home screen's own 短剧 tab, above the bottom bar
        app.waitForText("热门短剧")
        app.waitForText("奶团子驾到")
        app.click("古装")
        app.waitForText("宫墙柳")
    }
}

/** Posts [path] to the stand-in as the user of [token]. */
private fun post(token: String, path: String, body: String = "{}") = OkHttpClient().newCall(Request.Builder().url(TestBackend.server.baseUrl() + path)
    .header("Authorization", token).post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()

/** The player of the page on screen (the pager keeps its neighbours' players paused). */
private fun AppDriver.playingOrNull(): SuperPlayerView? = allViews(activity.window.decorView)
    .filterIsInstance<SuperPlayerView>().firstOrNull { it.playerState == SuperPlayerDef.PlayerState.PLAYING }

private fun AppDriver.playing(): SuperPlayerView = checkNotNull(playingOrNull()) { "no player is playing" }

/** Pages the vertical pager on screen down one page (a swipe up). */
private fun AppDriver.swipeUp() {
    val pager = checkNotNull(nodes().firstOrNull { it.config.getOrNull(SemanticsActions.PageDown) != null }) { "no pager on screen" }
    pager.config[SemanticsActions.PageDown].action?.invoke()
    idle()
}

private fun clickable(node: SemanticsNode): SemanticsNode {
    var n: SemanticsNode? = node
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    return checkNotNull(n)
}
