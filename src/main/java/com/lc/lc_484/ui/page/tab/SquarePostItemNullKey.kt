/*
 * A key function that returns null for every item it receives.
 */
package com.lc.lc_484.ui.page.tab

internal object SquarePostItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
