/*
 * Gives each chapter row a null content type; items[index] still throws on bad indexes.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.ChapterInfo

class ChapterTitleContentType(
    private val items: List<ChapterInfo>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
