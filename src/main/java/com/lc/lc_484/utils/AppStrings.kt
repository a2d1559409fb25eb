/*
 * Formats a string resource through the application context from ContextUtils.
 */
package com.lc.lc_484.utils

object AppStrings {
    fun get(resId: Int, vararg args: Any): String {
        return ContextUtils.getAppContext().getString(resId, *args)
    }
}
