package com.lc.lc_484

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: the real MyApp and MainActivity show the privacy consent; agreeing leads to the login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun consentThenLogin() {
        val app = AppDriver.launch()
        app.click(app.activity.getString(R.string.privacy_consent_agree))
        app.waitForText(app.activity.getString(R.string.login_phone_verify))
    }
}
