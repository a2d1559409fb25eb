/*
 * A shared function that ignores its argument and always returns null.
 */
package com.lc.lc_484.ui.page.welfare_center

internal object NullItemLambda : (Any) -> Any? {
    override fun invoke(index: Any): Any? {
        return null
    }
}
