/*
 * Binds caller-owned zoom and pan states to a pointer handler so a double tap puts them back to 1f
 * and Offset.Zero; the caller keeps ownership of both states.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Double tap resets the preview zoom and pan
internal class ImagePreviewTapHandler(
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>
) : PointerInputEventHandler {
    /**
     * detectTapGestures loops over gestures until the pointer input coroutine is cancelled, so
     * this suspends for the handler's lifetime.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onDoubleTap = {
                scale.floatValue = 1f
                offset.value = Offset.Zero
            }
        )
    }
}
