/*
 * Pairs two touch outcomes: hide the menu, and intercept the page touch.
 */
package com.lc.lc_484.ui.page

data class ReaderPageTouchDecision(
    val hideMenu: Boolean,
    val interceptPageTouch: Boolean
)
