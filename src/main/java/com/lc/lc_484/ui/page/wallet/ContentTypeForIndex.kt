package com.lc.lc_484.ui.page.wallet

class ContentTypeForIndex(
    private val items: List<String>,
) : (Int) -> Any? {

    // Touches the item for its index check; all items share the same (null) content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
