/*
 * Maps bank card type codes "1" and "2" to enum values; unknown codes give null.
 */
package com.lc.lc_484.utils

enum class BankCardType(val type: String) {
    DEBIT_CARD("1"),
    CREDIT_CARD("2");

    companion object {
        fun fromType(type: String): BankCardType? {
            return entries.find { it.type == type }
        }
    }
}
