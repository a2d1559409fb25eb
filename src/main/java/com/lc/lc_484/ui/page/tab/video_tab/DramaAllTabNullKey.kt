/*
 * A key function that ignores its argument and always returns null.
 */
package com.lc.lc_484.ui.page.tab.video_tab

object DramaAllTabNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
