/*
 * Checks TeenageModeHelper's clock rules under Robolectric. Curfew hours are tested by shifting
 * the JVM default time zone until the local hour is the one wanted. The usage limit is tested by
 * writing the start timestamp straight into SPUtil storage. Each test starts and ends with
 * resetTime, and tearDown restores the zone captured when the instance was built, so no test leaks
 * time or timestamp state into another.
 */
package com.lc.lc_484.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 64: the teen-mode rules — curfew 22:00–06:00 and a one-hour limit from the first read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TeenageModeHelperTest {
    /**
     * A getter, so each access fetches the SPUtil instance for the current application context
     * instead of holding one across tests.
     */
    private val sp get() = SPUtil.getInstance(ApplicationProvider.getApplicationContext<Context>())
    /**
     * Captured when the test instance is built, before any localHour call changes the default, so
     * tearDown can put it back.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        ContextUtils.initAppContext(ApplicationProvider.getApplicationContext())
        TeenageModeHelper.resetTime()
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        TeenageModeHelper.resetTime()
    }

    /** Moves the default time zone so that the local hour now is [hour]. */
    private fun localHour(hour: Int) {
        // Current UTC hour, taken from epoch milliseconds; offsets are whole hours, so the minute
        // within the hour is unchanged.
        val utcHour = ((System.currentTimeMillis() / 3_600_000L) % 24).toInt()
        var offset = hour - utcHour
        // Folding into -12..14 keeps the offset within real GMT offsets. For example, at 03:00 UTC
        // with hour 22, 22 - 3 = 19, which is over 14 and becomes -5; GMT-5 is then 22:00 the
        // previous day.
        if (offset > 14) offset -= 24
        if (offset < -12) offset += 24
        // The plus sign is added only for non-negative offsets, because a negative number already
        // prints its minus, giving for example GMT-5.
        TimeZone.setDefault(TimeZone.getTimeZone(if (offset >= 0) "GMT+$offset" else "GMT$offset"))
    }

    @Test
    fun curfewRunsFrom22To6() {
        for (h in listOf(22, 23, 0, 5)) { localHour(h); assertTrue("hour $h", TeenageModeHelper.isInCurfewTime()) }
        for (h in listOf(6, 12, 21)) { localHour(h); assertFalse("hour $h", TeenageModeHelper.isInCurfewTime()) }
    }

    @Test
    fun oneHourLimitCountsFromTheFirstRecordedStart() {
        assertFalse(TeenageModeHelper.isTimeExceeded()) // not started
        TeenageModeHelper.recordStartTime()
        assertFalse(TeenageModeHelper.isTimeExceeded())

        // Backdating the stored start by one full limit puts "now" at or past the end of the
        // window, so isTimeExceeded must report true below.
        val start = System.currentTimeMillis() - TeenageModeHelper.MAX_DURATION_MS
        sp.put("teenModeStartTimestamp", start)
        TeenageModeHelper.recordStartTime() // a later start does not move the window
        assertEquals(start, sp.get("teenModeStartTimestamp", 0L))
        assertTrue(TeenageModeHelper.isTimeExceeded())

        TeenageModeHelper.resetTime() // the password's UNLOCK_TIME
        assertFalse(TeenageModeHelper.isTimeExceeded())
    }
}
