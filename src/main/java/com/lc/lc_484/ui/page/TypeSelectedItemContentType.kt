package com.lc.lc_484.ui.page

class TypeSelectedItemContentType(val items: List<String>) : (Int) -> Any? {

    // Items carry no content type.
    override fun invoke(index: Int): Any? {
        // Reading the item makes an out-of-range index throw, as the other adapters do.
        items[index]
        return null
    }

}
