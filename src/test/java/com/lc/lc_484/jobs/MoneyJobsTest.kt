package com.lc.lc_484.jobs

import com.lc.lc_484.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Money and welfare jobs (catalogue section 3, 40-48) through MainActivity's screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MoneyJobsTest {

    /** Signs [phone] in, dismisses the home screen's first-launch dialogs and opens the Mine tab. */
    private fun openMine(phone: String): AppDriver {
        val app = homeLoggedIn(phone)
        app.click("我的")
        app.waitForText("我的资产")
        return app
    }

    /** Job 44: the asset card leads to the wallet, which shows the balance and the records (the new-user gift). */
    @Test
    fun job44_walletAndRecords() {
        val app = openMine("13922004401")
        app.click("我的资产")
        app.waitForText("钱包明细")
        app.waitForText("新人礼包")
    }
}
