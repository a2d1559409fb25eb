/*
 * Classifies a contact string as email, phone or unknown; getContactType trims it, rejects blanks,
 * and tries the email pattern before the phone check.
 */
package com.lc.lc_484.utils

import android.util.Patterns

object CustomerServiceUtils {

    fun getContactType(value: String): CustomerServiceContactType {
        val input = value.trim()
        return when {
            input.isBlank() -> CustomerServiceContactType.Unknown
            isEmail(input) -> CustomerServiceContactType.Email
            isPhoneNumber(input) -> CustomerServiceContactType.Phone
            else -> CustomerServiceContactType.Unknown
        }
    }

    fun isEmail(value: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()
    }

    fun isPhoneNumber(value: String): Boolean {
        val input = value.trim()
        if (input.contains('@')) return false

        val digitsOnly = input.filter(Char::isDigit)
        // Only the digit count matters, so "(010) 123-4567" has 10 digits and passes.
        return digitsOnly.length in 7..15
    }
}
