/*
 * Function that ignores its argument and returns null for every value.
 */
package com.lc.lc_484.ui.page.creator

object ItemKeyDefault: Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return null
    }
}
