package com.lc.lc_484.ui.page

/**
 * Returns null for every input, whatever its type.
 */
object NullItemValue : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
