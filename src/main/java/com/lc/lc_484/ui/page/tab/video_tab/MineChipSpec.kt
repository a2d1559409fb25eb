/*
 * Holds a chip's text and whether it uses the status style.
 */
package com.lc.lc_484.ui.page.tab.video_tab

private data class MineChipSpec(val text: String, val statusStyle: Boolean)
