/*
 * Recognises a tap that counts as long as the pointer, between press and release, never drifts
 * farther from its press point than touchSlop.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/** 以移动容差判定点击：按下后移动未超过 touchSlop，则在抬起时消费该事件并触发 onClick。 */
private suspend fun AwaitPointerEventScope.handleGenerousTap(
    touchSlop: Float,
    onClick: () -> Unit,
) {
    // Passing requireUnconsumed = false lets a tap start even when another handler has already
    // consumed the press.
    val down = awaitFirstDown(requireUnconsumed = false)
    val pointerId = down.id
    val startPosition = down.position
    var moved = false

    while (true) {
        val event = awaitPointerEvent()
        // If the tracked pointer is missing from an event, tracking ends with no click.
        val change = event.changes.find { it.id == pointerId } ?: return
        // Distance is measured from the press point, and once moved is set it stays set, so
        // drifting back does not restore the tap.
        if (!moved && (change.position - startPosition).getDistance() > touchSlop) {
            moved = true
        }
        if (!change.pressed) {
            if (!moved) {
                change.consume()
                onClick()
            }
            return
        }
    }
}
