package com.lc.lc_484.jobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lc.lc_484.AppDriver
import com.lc.lc_484.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
        // The hottest launched playlet comes first in playlet/brush; its first episode has 20 likes.
        app.waitForText("奶团子驾到")
        app.waitUntil("the first page's like count") { app.visibleNodes().any { app.label(it) == "20" } }
        val like = clickable(app.visibleNodes().first { app.label(it) == "20" })
        val items = like.parent!!.children.filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val collect = items[items.indexOf(items.first { it.id == like.id }) + 2]
        app.clickNode(like)
        app.waitUntil("the like to count") { app.visibleNodes().any { app.label(it) == "21" } }
        app.clickNode(collect)
        app.waitUntil("the collect on the server") { stateOf("playletCollects", phone).contains("p3") }
        assertTrue(stateOf("episodeLikes", phone).contains("p3-e01"))
        // Leaving the tab after a second or more reports the watch time (benefic/readTime, type 1).
        Thread.sleep(1100)
        app.clickLast(app.activity.getString(R.string.nav_home))
        app.waitUntil("the watch time on the server") { state().getAsJsonObject("events").toString().contains("readTime1") }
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

private fun clickable(node: SemanticsNode): SemanticsNode {
    var n: SemanticsNode? = node
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    return checkNotNull(n)
}

/** Clicks [node] or the nearest clickable node above it. */
private fun AppDriver.clickNode(node: SemanticsNode) {
    clickable(node).config[SemanticsActions.OnClick].action?.invoke()
    idle()
}

/** Nodes that lie at least partly on the window (pagers compose neighbouring pages off screen). */
private fun AppDriver.visibleNodes(): List<SemanticsNode> {
    val w = activity.window.decorView.width
    val h = activity.window.decorView.height
    return nodes().filter { val b = it.boundsInWindow; b.right > 0 && b.bottom > 0 && b.left < w && b.top < h && b.width > 0 }
}

/** Every node showing [text] (as text or content description), in tree order. */
private fun AppDriver.findAll(text: String): List<SemanticsNode> = nodes().filter { n ->
    n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
}

/** Clicks the last node showing [text] (e.g. the bottom bar's tab when a page shows the same word). */
private fun AppDriver.clickLast(text: String) {
    waitForText(text)
    clickNode(findAll(text).last())
}

/** The text or content description of [node], joined. */
private fun AppDriver.label(node: SemanticsNode): String =
    ((node.config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
        (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())).joinToString("/")
