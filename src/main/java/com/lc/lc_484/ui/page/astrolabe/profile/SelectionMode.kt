/*
 * Declares two selection modes, SINGLE and DOUBLE, carrying no data.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

enum class SelectionMode {
    SINGLE,
    DOUBLE
}
