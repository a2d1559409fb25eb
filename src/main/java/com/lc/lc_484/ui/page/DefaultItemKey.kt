package com.lc.lc_484.ui.page

// Default per-item lambda for the grid items: always yields null.
val DefaultItemKey: (Any) -> Nothing? = { null }
