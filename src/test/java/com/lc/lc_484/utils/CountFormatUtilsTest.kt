/*
 * Checks CountFormatUtils.format against the saved UI language. Each test writes app_language into
 * the default_sp preferences file and then formats counts. setUp hands ContextUtils the
 * application context before any language is written. The cases show a threshold of 10000 below
 * which counts are plain in both languages, and a single decimal that is cut, never rounded.
 */
package com.lc.lc_484.utils

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Count abbreviations by UI language: 万/亿 in Chinese, K/M in English, one truncated decimal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountFormatUtilsTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        ContextUtils.initAppContext(context)
    }

    private fun useLanguage(language: String) {
        // commit() writes synchronously, so the next format call sees the new language.
        context.getSharedPreferences("default_sp", Context.MODE_PRIVATE).edit()
            .putString("app_language", language).commit()
    }

    @Test
    fun belowTenThousandIsShownAsIs() {
        useLanguage(LanguageUtils.LANGUAGE_ZH)
        assertEquals("0", CountFormatUtils.format(0))
        assertEquals("9999", CountFormatUtils.format(9999))
        useLanguage(LanguageUtils.LANGUAGE_EN)
        // English also shows 9999 without a K.
        assertEquals("9999", CountFormatUtils.format(9999))
    }

    @Test
    fun chineseUsesWanAndYi() {
        useLanguage(LanguageUtils.LANGUAGE_ZH)
        assertEquals("1万", CountFormatUtils.format(10_000))
        // 12345 / 10000 = 1.2345, cut to 1.2万.
        assertEquals("1.2万", CountFormatUtils.format(12_345))
        // Truncated, so it never rounds up into the next unit.
        assertEquals("9999.9万", CountFormatUtils.format(99_999_999))
        // 123456789 / 100000000 = 1.23456789, cut to 1.2亿.
        assertEquals("1.2亿", CountFormatUtils.format(123_456_789))
    }

    @Test
    fun englishUsesKAndM() {
        useLanguage(LanguageUtils.LANGUAGE_EN)
        // 12345 / 1000 = 12.345, cut to 12.3K.
        assertEquals("12.3K", CountFormatUtils.format(12_345))
        // 999999 / 1000 = 999.999, cut to 999.9K, so it stays below 1M.
        assertEquals("999.9K", CountFormatUtils.format(999_999))
        // Exactly one million shows with no decimal.
        assertEquals("1M", CountFormatUtils.format(1_000_000))
        assertEquals("1.2M", CountFormatUtils.format(1_234_567))
    }
}
