/*
 * Turns an (index, item) key function into an index-only one by looking the item up in the list.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import com.lc.lc_484.model.response.TagModel

class HistoryCollectionTabItemKeyLambda(
    private val key: (index: Int, item: TagModel) -> Any,
    private val items: List<TagModel>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
