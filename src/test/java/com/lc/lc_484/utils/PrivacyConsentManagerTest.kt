package com.lc.lc_484.utils

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** SDKs stay off until the privacy policy is agreed, and the agreement is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyConsentManagerTest {

    @Before
    fun setUp() {
        ContextUtils.initAppContext(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun sdksBlockedUntilAgreed() {
        assertTrue(PrivacyConsentManager.needsConsentDialog())
        assertFalse(PrivacyConsentManager.canUseSdks())
    }

    @Test
    fun agreeingOpensTheGateAndPersists() {
        PrivacyConsentManager.markAgreed()
        assertTrue(PrivacyConsentManager.canUseSdks())
        assertFalse(PrivacyConsentManager.needsConsentDialog())
        // Read back from the preferences file, as a later launch would.
        val sp = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
        assertTrue(sp.getBoolean("privacy_agreed", false))
    }
}
