/*
 * Reads navigation arguments, giving an empty string, zero or false when the entry has no
 * arguments bundle.
 */
package com.lc.lc_484.ext

import androidx.navigation.NavBackStackEntry

fun NavBackStackEntry.getStringArg(key: String): String {
    return arguments?.getString(key) ?: ""
}

fun NavBackStackEntry.getIntArg(key: String): Int {
    return arguments?.getInt(key) ?: 0
}

fun NavBackStackEntry.getBooleanArg(key: String): Boolean {
    return arguments?.getBoolean(key) ?: false
}
