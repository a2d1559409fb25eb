/*
 * Renders ReportDialog with a VideoViewModel and a FileViewModel wired to a BackendFixture, then
 * checks through the stub server's debug state which feedback the dialog posts. The host rule runs
 * before createComposeRule, so the activity that the compose rule launches is registered first.
 * setUp makes a fresh fixture for each test and tearDown closes it. The test waits for the report
 * options to load and types a description. It then checks that nothing is sent before a type is
 * picked, and only then picks one and submits.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.lc.lc_484.viewmodel.BackendFixture
import com.lc.lc_484.viewmodel.FileViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import com.lc.lc_484.viewmodel.playletRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Reporting a video (job 38): no report goes out until a type is picked; a picked type and text reach the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h860dp-xxhdpi")
class ReportDialogTest {
    @get:Rule(order = 0)
    val host = ComposeHostActivity()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    private lateinit var backend: BackendFixture

    @Before
    fun setUp() {
        backend = BackendFixture()
    }

    @After
    fun tearDown() = backend.close()

    /**
     * The feedback entries the stub server has received so far, as a JSON array.
     */
    private fun feedback() = backend.server.debugState().getAsJsonArray("feedback")

    @Test
    fun submitWaitsForAReportType() {
        val vm = VideoViewModel(backend.playletRepository(), backend.repository)
        var dismissed = false
        compose.setContent {
            ReportDialog(isVisible = true, onDismiss = { dismissed = true }, viewModel = vm, fileViewModel = FileViewModel(backend.repository))
        }
        // The report options appear only once loaded; up to 10 s is allowed before the test fails.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("垃圾广告").fetchSemanticsNodes().isNotEmpty() }

        // The first node that accepts text input is the description field.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("片尾插播广告")
        // No type picked: submit is disabled and nothing is sent.
        compose.onNodeWithText("提交").assertIsNotEnabled().performClick()
        // Lets the click settle so the count of 0 is read after the disabled button was tapped.
        compose.waitForIdle()
        assertEquals(0, feedback().size())

        compose.onNodeWithText("垃圾广告").performClick()
        compose.onNodeWithText("提交").assertIsEnabled().performClick()
        // Waits for onDismiss to run before reading the server's state.
        backend.waitUntil { dismissed }
        val sent = feedback().single().asJsonObject
        // The picked option arrives as feedType 4.
        assertEquals("4", sent.get("feedType").asString)
        assertEquals("片尾插播广告", sent.get("content").asString)
    }
}
