package com.lc.lc_484

import com.lc.lc_484.utils.PrivacyConsentManager
import com.lc.lc_484.utils.SPUtil
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (jobs 1 and 2): privacy consent on a fresh install, then routing by the stored token. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** The real MyApp and MainActivity show the privacy consent; agreeing stores it and leads to the login screen. */
    @Test
    fun consentThenLogin() {
        SPUtil.getInstance().clear()  // the settings singleton outlives each test's Application
        val app = AppDriver.launch()
        app.click(app.activity.getString(R.string.privacy_consent_agree))
        app.waitForText(app.activity.getString(R.string.login_phone_verify))
        assertTrue(PrivacyConsentManager.canUseSdks())
    }

    /** With a token from the server stored, the splash goes past login to the main tabs. */
    @Test
    fun storedTokenRoutesToMain() {
        val app = AppDriver.launchLoggedIn("13800000002")
        app.waitForText(app.activity.getString(R.string.nav_mine))
        assertNull(app.find(app.activity.getString(R.string.login_phone_verify)))
    }
}
