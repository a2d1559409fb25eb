/*
 * Tests AstrolabeViewModel's profile, tarot and answer-book calls through AstrolabeRepository
 * against the loopback server, with a freshly logged-in user in each test. Results arrive through
 * onSuccess/onError callbacks and through state flows that update on the main looper, so each
 * check follows a settle or an await. The param helper builds the same profile request each time,
 * varying only the id and the birthday.
 */
package com.lc.lc_484.viewmodel

import android.app.Application
import com.lc.lc_484.model.request.ProfileParam
import com.lc.lc_484.model.response.astrolabe.ProfileListData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Birth profiles (job 55) through AstrolabeViewModel, AstrolabeRepository and the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AstrolabeViewModelTest {
    private lateinit var b: AstroSocialBackend

    @Before
    fun setUp() {
        b = AstroSocialBackend()
        b.login("13800000011")
    }

    @After
    fun tearDown() = b.stop()

    /**
     * id defaults to null, the shape a create request takes; updateProfile is later given this
     * same null id to check that it is refused.
     */
    private fun param(id: String? = null, birthday: String) = ProfileParam(
        id = id, nickname = "小明", birthday = birthday, sex = "1", timeZone = "8", birthPlaceStr = "江苏省/苏州市/姑苏区"
    )

    @Test
    fun profileWithoutBirthDateIsRefusedAndOneWithItIsSelected() {
        val vm = AstrolabeViewModel(b.astro)
        var created: ProfileListData? = null
        // An empty birthday must be refused. No success arrives, so there is nothing to await;
        // settle just drains pending work before the checks that nothing was created, locally or
        // on the server.
        vm.createProfile(param(birthday = ""), onSuccess = { created = it })
        b.settle()
        assertNull(created)
        runBlocking { assertTrue(b.astro.getProfileList().result.isNullOrEmpty()) }

        vm.createProfile(param(birthday = "1990-05-20 08:30:00"), onSuccess = { created = it })
        // Waits on the reloaded list rather than on the callback, because the selection is made
        // from that reload.
        b.await("profile list") { vm.profileListData.value?.size == 1 }
        assertNotNull(created)
        // The reload selects the only profile, which the chart then draws.
        assertEquals(created!!.id, vm.selectedProfile.value?.id)
    }

    @Test
    fun tarotCardImageIsAMipmapByNameAndAnswerBookAnswers() {
        val vm = AstrolabeViewModel(b.astro)
        vm.getTarot()
        b.await("tarot") { !vm.tarotData.value.isNullOrEmpty() }
        val card = vm.tarotData.value!!.single()
        // getIdentifier returns 0 when no mipmap has that name, so a non-zero id proves the card's
        // name maps to a packaged image.
        assertTrue(b.context.resources.getIdentifier(card.imageName, "mipmap", b.context.packageName) != 0)

        var answered = false
        vm.getAnswerBookAsk("0") { answered = true }
        b.await("answer") { answered }
        assertTrue(!vm.answerResult.value.isNullOrEmpty())
    }

    @Test
    fun updateWithoutIdIsRefusedBeforeAnyRequest() {
        val vm = AstrolabeViewModel(b.astro)
        var error: String? = null
        vm.updateProfile(param(birthday = "1990-05-20 08:30:00"), onError = { error = it })
        // Checked without any wait, so the error callback must already have run during the call,
        // before any request.
        assertTrue(!error.isNullOrEmpty())
    }
}
