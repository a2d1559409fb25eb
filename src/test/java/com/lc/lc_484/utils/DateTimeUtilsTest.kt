/*
 * Checks unnamed.DateTimeUtils: getRelativeTime for millisecond timestamps and for server strings,
 * and conversions between server date strings and epoch milliseconds. Ages come from ago(), which
 * uses the class's own currentTimestampMillis. Each case sits a margin clear of its unit boundary,
 * so time spent between the two clock reads does not change the result. The expected outputs give
 * minutes, hours and days before now, and an age of 30 days falls back to the plain date.
 */
package com.lc.lc_484.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.DateTimeUtils
import java.time.LocalDateTime

/** unnamed.DateTimeUtils: relative time branches and the server date formats. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateTimeUtilsTest {

    private val minute = 60_000L
    private val hour = 60 * minute
    private val day = 24 * hour

    @Before
    fun setUp() {
        ContextUtils.initAppContext(ApplicationProvider.getApplicationContext())
    }

    /**
     * A negative millis gives a time in the future.
     */
    private fun ago(millis: Long) = DateTimeUtils.currentTimestampMillis() - millis

    @Test
    fun relativeTimeByAge() {
        assertEquals("刚刚", DateTimeUtils.getRelativeTime(ago(30_000)))
        // A time slightly in the future (clock skew) is also "just now".
        assertEquals("刚刚", DateTimeUtils.getRelativeTime(ago(-5 * minute)))
        // Five minutes plus one second, so the count stays 5 even if a little time passes before
        // the call.
        assertEquals("5分钟前", DateTimeUtils.getRelativeTime(ago(5 * minute + 1_000)))
        assertEquals("3小时前", DateTimeUtils.getRelativeTime(ago(3 * hour + minute)))
        // Six days and one hour is still shown in days.
        assertEquals("6天前", DateTimeUtils.getRelativeTime(ago(6 * day + hour)))
        val old = ago(30 * day)
        assertEquals(DateTimeUtils.timestampToDate(old), DateTimeUtils.getRelativeTime(old))
    }

    @Test
    fun relativeTimeOfServerStrings() {
        // null, an empty string and 0 all give an empty string.
        assertEquals("", DateTimeUtils.getRelativeTime(null as String?))
        assertEquals("", DateTimeUtils.getRelativeTime(""))
        assertEquals("", DateTimeUtils.getRelativeTime(0L))
        // Unreadable text is shown as it came.
        assertEquals("yesterday-ish", DateTimeUtils.getRelativeTime("yesterday-ish"))
        // A server date-time outside the day range shows only its date part.
        assertEquals("2020-01-02", DateTimeUtils.getRelativeTime("2020-01-02 08:30:00"))
    }

    @Test
    fun serverFormatsRoundTrip() {
        val millis = DateTimeUtils.dateTimeToTimestamp("2024-03-05 14:07:09")
        assertEquals("2024-03-05", DateTimeUtils.timestampToDate(millis))
        // A date-only string means midnight of that day, 14:07:09 earlier than the full value.
        assertEquals(millis - (14 * hour + 7 * minute + 9_000), DateTimeUtils.dateTimeToTimestamp("2024-03-05"))
        // Without seconds, the seconds count as zero.
        assertEquals(millis - 9_000, DateTimeUtils.dateTimeToTimestamp("2024-03-05 14:07"))
        // An impossible date such as 30 February gives 0 rather than a rolled-over date.
        assertEquals(0L, DateTimeUtils.dateTimeToTimestamp("2024-02-30 10:00:00"))
        assertEquals(0L, DateTimeUtils.dateTimeToTimestamp(""))
    }

    @Test
    fun pickerDateWithOrWithoutSeconds() {
        val time = LocalDateTime.of(1990, 6, 1, 8, 5, 3)
        // true adds the seconds; false stops at minutes.
        assertEquals("1990-06-01 08:05:03", DateTimeUtils.formatDate(time, true))
        assertEquals("1990-06-01 08:05", DateTimeUtils.formatDate(time, false))
    }
}
