package com.lc.lc_484.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** 18-digit ID numbers: format, birth date and GB 11643 check digit. */
class IDCardUtilsTest {

    @Test
    fun validNumbersPass() {
        assertTrue(IDCardUtils.isValidIdCard("320106198805150415"))
        assertTrue(IDCardUtils.isValidIdCard("11010519491231002X"))
        // A lowercase x is the same check code.
        assertTrue(IDCardUtils.isValidIdCard("11010519491231002x"))
        // 29 February of a leap year is a real birth date.
        assertTrue(IDCardUtils.isValidIdCard("440304200002293127"))
    }

    @Test
    fun wrongCheckDigitFails() {
        assertFalse(IDCardUtils.isValidIdCard("320106198805150416"))
        assertFalse(IDCardUtils.isValidIdCard("110105194912310021"))
    }

    @Test
    fun badBirthDateFails() {
        // 30 February, with a check digit that is right for these 17 digits.
        assertFalse(IDCardUtils.isValidIdCard("110105199002301231"))
        // Born in 2099: in the future.
        assertFalse(IDCardUtils.isValidIdCard("110105209912311232"))
    }

    @Test
    fun badFormatFails() {
        assertFalse(IDCardUtils.isValidIdCard(null))
        assertFalse(IDCardUtils.isValidIdCard(""))
        assertFalse(IDCardUtils.isValidIdCard("32010619880515041"))
        assertFalse(IDCardUtils.isValidIdCard("3201061988051504150"))
        assertFalse(IDCardUtils.isValidIdCard("020106198805150415"))
        assertFalse(IDCardUtils.isValidIdCard("32010619880515041A"))
        assertFalse(IDCardUtils.isValidIdCard(" 320106198805150415"))
    }
}
