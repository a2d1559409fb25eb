package com.lc.lc_484.ui.page.wallet

private class ItemsIndexedContentType(
    private val items: List<String>
) : Function1<Int, Any?> {

    // The item is looked up but no content type is given.
    override fun invoke(index: Int): Any? {
        items[index]
        // Null gives every amount one shared type, so cells are interchangeable.
        return null
    }
}
