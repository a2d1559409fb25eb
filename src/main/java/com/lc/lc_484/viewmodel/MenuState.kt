/*
 * Five-value enum of menu states, with HIDDEN among them.
 */
package com.lc.lc_484.viewmodel

enum class MenuState {
    HIDDEN,
    CHAPTER_CONTROL,
    CATALOG,
    SETTINGS,
    FONT_COLOR
}
