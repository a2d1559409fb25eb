package com.lc.lc_484.ui.page.wallet

// Content type for every item is null; the item is still looked up so an invalid index fails.
class ItemContentTypeFunction(private val items: List<String>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException when index is outside 0 until items.size.
        items[index]
        return null
    }
}
