/*
 * Suspends until the calling coroutine is cancelled, moving the receiver between its current value
 * and 1f in linear legs of 350 ms each way.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween

internal suspend fun Animatable<Float, AnimationVector1D>.playingBar3Animation() {
    // Reverse mode plays each leg backwards in turn, so one full cycle takes 700 ms.
    animateTo(
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 350, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
}
