/*
 * Keeps one app-wide flow that carries comment strings to its collectors.
 */
package com.lc.lc_484.ui.component.video

import kotlinx.coroutines.flow.MutableSharedFlow

object CommentEventBus {
    /**
     * Holds up to ten values for slow collectors before emitters suspend.
     */
    val commentAddedFlow = MutableSharedFlow<String>(extraBufferCapacity = 10)
}
