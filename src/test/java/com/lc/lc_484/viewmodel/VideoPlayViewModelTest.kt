package com.lc.lc_484.viewmodel

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.video.DanmakuConfig
import com.lc.lc_484.ui.page.tab.video_tab.restorePlaybackProgress
import com.lc.lc_484.ui.page.tab.video_tab.saveProgress
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * VideoPlayViewModel's play record in Room (the given AppDatabase_Impl, in memory) and the page
 * helpers that save and restore it; the danmaku settings it keeps (jobs 29, 31, 33).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoPlayViewModelTest {
    private lateinit var backend: BackendFixture
    private lateinit var vm: VideoPlayViewModel

    @Before
    fun setUp() {
        backend = BackendFixture()
        vm = VideoPlayViewModel(backend.repository, backend.db.videoPlayRecordDao())
    }

    @After
    fun tearDown() = backend.close()

    private fun progressOf(episodeId: String) = runBlocking { vm.getVideoPlayRecord(episodeId)?.playProgress }

    @Test
    fun playRecordIsSavedAndRestoredPerEpisode() {
        vm.saveVideoPlayRecord("e1", "p1", 0, 12_000, 60_000)
        backend.waitUntil { progressOf("e1") == 12_000L }
        Thread.sleep(5) // records are ordered by their save time in ms
        vm.saveVideoPlayRecord("e2", "p1", 1, 3_000, 60_000)
        backend.waitUntil { progressOf("e2") == 3_000L }
        // The latest episode of a playlet is where the detail screen resumes.
        assertEquals("e2", runBlocking { vm.getLastPlayRecordForPlaylet("p1") }!!.episodeId)

        // A blank episode id is dropped and never looked up.
        vm.saveVideoPlayRecord("", "p1", 2, 5_000, 60_000)
        assertNull(progressOf(""))

        // The feed page restores the saved start position from the record.
        val episode = EpisodeInfo(id = "e1", playletId = "p1")
        val start = mutableLongStateOf(0L)
        val progress = mutableFloatStateOf(0f)
        runBlocking { restorePlaybackProgress(true, vm, episode, start, progress, mutableStateOf(null)) }
        assertEquals(12_000L, start.longValue)
        assertEquals(12_000f, progress.floatValue)
    }

    @Test
    fun leavingAPageSavesItsPositionButNeverAZeroOne() {
        val episode = EpisodeInfo(id = "e7", playletId = "p2")
        val playlet = PlayletInfo(id = "p2")
        val player = mutableStateOf<SuperPlayerView?>(SuperPlayerView(backend.context))

        saveProgress(vm, episode, playlet, 0, player, mutableFloatStateOf(8_500f))
        backend.waitUntil { progressOf("e7") == 8_500L }

        // A page that never played (position 0) leaves the record as it was.
        saveProgress(vm, episode, playlet, 0, player, mutableFloatStateOf(0f))
        Thread.sleep(200)
        assertEquals(8_500L, progressOf("e7"))
        // No player view, no save.
        saveProgress(vm, EpisodeInfo(id = "e8"), playlet, 1, mutableStateOf(null), mutableFloatStateOf(4_000f))
        Thread.sleep(200)
        assertNull(progressOf("e8"))
    }

    @Test
    fun danmakuSettingsAndLastPlayletOutliveTheViewModel() {
        vm.updateDanMuConfig(DanmakuConfig(enabled = true, opacity = 0.5f))
        vm.setLastPlayedPlaylet(PlayletInfo(id = "p3", title = "奶团子驾到"))

        val next = VideoPlayViewModel(backend.repository, backend.db.videoPlayRecordDao())
        assertEquals(DanmakuConfig(enabled = true, opacity = 0.5f), next.danmakuConfig.value)
        assertEquals("p3", next.lastPlayedPlaylet.value?.safeId)

        next.setLastPlayedPlaylet(null)
        assertNull(VideoPlayViewModel(backend.repository, backend.db.videoPlayRecordDao()).lastPlayedPlaylet.value)
    }
}
