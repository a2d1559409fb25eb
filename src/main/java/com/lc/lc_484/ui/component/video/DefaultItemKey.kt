package com.lc.lc_484.ui.component.video

/**
 * Default grid item function, returning null for every item.
 */
private class DefaultItemKey : ((Any?) -> Any?) {
    /**
     * A null key makes the grid key each item by its position.
     */
    override fun invoke(item: Any?): Any? = null
}
