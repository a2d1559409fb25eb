/*
 * Renders VideoInteractionBar for one episode with a given commentCnt and checks the text shown
 * for that count under a Chinese locale, where the 万 unit applies. ContextUtils gets the
 * application context before rendering. Each test calls showComments once, since a compose rule's
 * content can be set only once per test.
 */
package com.lc.lc_484.ui.component.video

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.utils.ContextUtils
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The comment count on the feed's interaction bar: as is below 10 000, else one decimal in 万 (zh). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "zh-w400dp-h860dp-xxhdpi")
class VideoInteractionBarTest {
    @get:Rule(order = 0)
    val host = ComposeHostActivity()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Before
    fun setUp() = ContextUtils.initAppContext(ApplicationProvider.getApplicationContext())

    private fun showComments(count: Int) = compose.setContent {
        VideoInteractionBar(episodeInfo = EpisodeInfo(id = "e1", commentCnt = count), playletInfo = PlayletInfo(id = "p1"))
    }

    @Test
    fun smallCountShowsAsIs() {
        // 9999 is the largest count shown without a unit.
        showComments(9_999)
        compose.onNodeWithText("9999").assertExists()
    }

    @Test
    fun largeCountShowsOneDecimalWan() {
        // 12345 / 10000 = 1.2345, shown to one decimal as 1.2.
        showComments(12_345)
        compose.onNodeWithText("1.2万").assertExists()
    }

    @Test
    fun roundWanDropsTheZero() {
        // 30000 gives 3.0, and the trailing .0 is dropped.
        showComments(30_000)
        compose.onNodeWithText("3万").assertExists()
    }
}
