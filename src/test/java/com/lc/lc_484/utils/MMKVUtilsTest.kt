/*
 * Checks the reader module's MMKVUtils store: objects saved as JSON and read back into a class,
 * nulls that remove entries, and typed getters that fall back to their defaults. setUp initialises
 * the reader's own ContextUtils, separate from the app's, before any store call. Config is a data
 * class, so the round-trip equality compares every field.
 */
package com.lc.lc_484.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sjj.novel.view.reader.utils.ContextUtils as ReaderContextUtils
import sjj.novel.view.reader.utils.MMKVUtils
import sjj.novel.view.reader.utils.getDouble
import sjj.novel.view.reader.utils.putDouble

/** The reader's key-value store (SharedPreferences + Gson in place of MMKV). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MMKVUtilsTest {

    /**
     * Defaults on all fields make Kotlin generate a no-argument constructor for the class.
     */
    data class Config(val fontSize: Int = 16, val brightness: Float = 0.5f, val fontName: String? = null)

    @Before
    fun setUp() {
        ReaderContextUtils.initialize(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun objectRoundTrip() {
        val config = Config(fontSize = 20, brightness = 0.8f, fontName = "serif")
        // putObject reports a successful write as true.
        assertTrue(MMKVUtils.putObject("readerConfig", config))
        assertEquals(config, MMKVUtils.getObject("readerConfig", Config::class.java))
        // null removes the entry.
        MMKVUtils.putObject<Config?>("readerConfig", null)
        assertFalse(MMKVUtils.contains("readerConfig"))
        assertNull(MMKVUtils.getObject("readerConfig", Config::class.java))
    }

    @Test
    fun unreadableObjectIsNull() {
        MMKVUtils.putString("danmakuConfig", "{not json")
        // Malformed JSON stored under a key reads back as null, not an exception.
        assertNull(MMKVUtils.getObject("danmakuConfig", Config::class.java))
    }

    @Test
    fun valuesKeepTheirTypeAndDefaults() {
        // A missing string reads as empty by default.
        assertEquals("", MMKVUtils.getString("pendingReadTime"))
        "ratio".putDouble(0.1 + 0.2)
        // Delta 0.0: the double comes back exactly, so 0.30000000000000004 is kept unrounded.
        assertEquals(0.1 + 0.2, "ratio".getDouble(), 0.0)
        // A key written as another type reads as the default instead of throwing.
        MMKVUtils.putInt("count", 3)
        assertEquals("d", MMKVUtils.getString("count", "d"))
        // After remove, the int getter returns the given default of 7.
        MMKVUtils.remove("count")
        assertEquals(7, MMKVUtils.getInt("count", 7))
    }
}
