/*
 * Connects page-view touch callbacks to the reader's menu state: each event is judged by
 * readerPageTouchDecision against the current menu state, and a center tap toggles the menu.
 */
package com.lc.lc_484.ui.page

import android.view.MotionEvent
import androidx.compose.runtime.State
import com.lc.lc_484.viewmodel.MenuState
import com.lc.lc_484.viewmodel.ReaderViewModel
import sjj.novel.view.reader.page.PageView

internal class ReaderPageTouchListener(
    private val viewModel: ReaderViewModel,
    private val menuState: State<MenuState>
) : PageView.TouchListener {

    override fun intercept(event: MotionEvent?): Boolean {
        val touchDecision = readerPageTouchDecision(
            menuState.value,
            event?.actionMasked ?: MotionEvent.ACTION_CANCEL
        )
        if (touchDecision.hideMenu) {
            viewModel.updateMenuState(MenuState.HIDDEN)
        }
        return touchDecision.interceptPageTouch
    }

    override fun center() {
        viewModel.updateMenuState(
            if (menuState.value == MenuState.HIDDEN) {
                MenuState.CHAPTER_CONTROL
            } else {
                MenuState.HIDDEN
            }
        )
    }
}
