package com.lc.lc_484.ui.page.tab.video_tab

import com.lc.lc_484.model.response.TagModel

// No content type is set, so every item reports a null type.
class HistoryCollectionTabItemTypeLambda(private val items: List<TagModel>) :
    Function1<Int, Any?> {
    /**
     * Indexing still throws for an out-of-range index before null is returned.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
