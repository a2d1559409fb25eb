/*
 * Forwards each debug, info, warning and error message unchanged to the matching Timber call.
 */
package com.lc.lc_484.utils

import timber.log.Timber

object Log {
    fun d(msg: String) {
        Timber.d(msg)
    }

    fun i(msg: String) {
        Timber.i(msg)
    }

    fun w(msg: String) {
        Timber.w(msg)
    }

    fun e(msg: String) {
        Timber.e(msg)
    }
}
