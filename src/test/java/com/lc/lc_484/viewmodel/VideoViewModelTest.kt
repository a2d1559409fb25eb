/*
 * Tests VideoViewModel built on a PlayletRepository and the fixture's RemoteRepository, after
 * signing in. The top-level playletRepository extension builds the repository through
 * NetworkModule so that other tests can reuse it. The episodes and unlock helpers turn the view
 * model's asynchronous calls into blocking results by polling backend.waitUntil. The tests cover
 * the needPayToUnlock rule, unlocking with and without a token, bullet chats and reports.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.di.NetworkModule
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.repository.PlayletRepository
import com.lc.lc_484.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The short-drama API on the fixture's server (NetworkModule reads the base URL it set). */
fun BackendFixture.playletRepository(): PlayletRepository = PlayletRepository(
    NetworkModule.providePlayletApiService(
        NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), NetworkModule.provideGson())
    )
)

/**
 * VideoViewModel against the backend stand-in: the paid-episode lock and its unlock, bullet chats,
 * and reports (jobs 31–33, 38).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoViewModelTest {
    private lateinit var backend: BackendFixture
    private lateinit var vm: VideoViewModel

    @Before
    fun setUp() {
        backend = BackendFixture()
        backend.signIn()
        vm = VideoViewModel(backend.playletRepository(), backend.repository)
    }

    @After
    fun tearDown() = backend.close()

    // Triggers a fetch and returns the view model's current list as soon as that list is
    // non-empty.
    private fun episodes(playletId: String): List<EpisodeInfo> {
        vm.fetchEpisodeList(playletId)
        backend.waitUntil { vm.currentEpisodeList.value.isNotEmpty() }
        return vm.currentEpisodeList.value
    }

    private fun unlock(episode: EpisodeInfo): Boolean {
        // The result starts as null so that the wait ends on any callback, whether it reports true
        // or false.
        var result: Boolean? = null
        vm.unlockEpisode(episode) { result = it }
        backend.waitUntil { result != null }
        return result!!
    }

    @Test
    fun needPayToUnlockFollowsFreeFlagAndUnlock() {
        // The truth table is: free flag "1" or unlocked true means no payment, while "0" with
        // unlocked false means payment.
        assertFalse(EpisodeInfo(izFree = "1", unlocked = false).needPayToUnlock())
        assertFalse(EpisodeInfo(izFree = "0", unlocked = true).needPayToUnlock())
        assertTrue(EpisodeInfo(izFree = "0", unlocked = false).needPayToUnlock())
        // Without izFree the episode counts as paid.
        assertTrue(EpisodeInfo(izFree = null, unlocked = null).needPayToUnlock())
    }

    @Test
    fun paidEpisodeStaysLockedUntilUnlocked() {
        // 逆风翻盘 charges from episode 4 on.
        val list = episodes("p1")
        // The free and paid episodes are picked by serial number from the fetched list.
        val free = list.first { it.safeSerialNo == 3 }
        val paid = list.first { it.safeSerialNo == 4 }
        assertFalse(free.needPayToUnlock())
        assertTrue(paid.needPayToUnlock())

        // A free episode needs no unlock call and reports success.
        assertTrue(unlock(free))

        assertTrue(unlock(paid))
        // The check reads the view model's updated list, because the local `paid` copy still
        // carries the old lock state.
        val after = vm.currentEpisodeList.value.first { it.safeId == paid.safeId }
        assertFalse(after.needPayToUnlock())
        // The server agrees: a fresh list shows it unlocked.
        vm.fetchEpisodeList("p1")
        // A fresh fetch replaces the list, and the wait passes only when the server returns
        // unlocked == true for this episode.
        backend.waitUntil { vm.currentEpisodeList.value.any { it.safeId == paid.safeId && it.unlocked == true } }
    }

    @Test
    fun unlockWithoutLoginIsRefusedAndKeepsTheLock() {
        val paid = episodes("p1").first { it.safeSerialNo == 5 }
        // The stored tokenKey is overwritten before the unlock call, and the test expects a
        // refusal with the lock kept.
        SPUtil.getInstance(backend.context).put("tokenKey", "")
        assertFalse(unlock(paid))
        assertTrue(vm.currentEpisodeList.value.first { it.safeId == paid.safeId }.needPayToUnlock())
    }

    @Test
    fun blankBulletChatIsRefusedAndASentOneIsListed() {
        val episode = episodes("p2").first()
        var blankSent = false
        // A whitespace-only message must never fire its callback.
        vm.sendBulletChat("p2", episode.safeId, "   ", 3) { blankSent = true }

        var sent = false
        vm.sendBulletChat("p2", episode.safeId, "太好看了", 3) { sent = true }
        // The test waits for both the callback and the reloaded list, so the list check below sees
        // the server's state.
        backend.waitUntil { sent && vm.bulletChatList.value.isNotEmpty() }
        // Only the second one reached the server.
        assertFalse(blankSent)
        // A list of exactly one message shows that the blank one was not stored.
        assertEquals(listOf("太好看了"), vm.bulletChatList.value.map { it.content })
    }

    @Test
    fun reportWithTypeIsTakenAndOneWithoutContentRefused() {
        vm.getReportTypeList()
        backend.waitUntil { vm.reportTypeList.value.isNotEmpty() }
        // The first report type's value is used, and `!!` fails the test if it has none.
        val type = vm.reportTypeList.value.first().value!!

        var accepted: Boolean? = null
        // Nullable results let the wait end on either outcome, so a refusal is asserted rather
        // than timing out.
        vm.submitReport(type, "画面不适", null, null) { accepted = it }
        backend.waitUntil { accepted != null }
        assertTrue(accepted!!)

        var refused: Boolean? = null
        vm.submitReport(type, "", null, null) { refused = it }
        backend.waitUntil { refused != null }
        assertFalse(refused!!)
    }
}
