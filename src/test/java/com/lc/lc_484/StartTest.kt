package com.lc.lc_484

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: the real MyApp and MainActivity show the privacy consent; agreeing leads to the login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule { base, _ -> TestBackend.server; base }.around(compose)

    @Test
    fun consentThenLogin() {
        val agree = compose.activity.getString(R.string.privacy_consent_agree)
        compose.onNodeWithText(agree).performClick()
        compose.mainClock.advanceTimeBy(4_000)
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText(compose.activity.getString(R.string.login_one_key))).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
