/*
 * Gives every chapter index a null content type, so all chapters share one type.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.ChapterInfo

class ChapterTitleNoContentType(
    private val items: List<ChapterInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
