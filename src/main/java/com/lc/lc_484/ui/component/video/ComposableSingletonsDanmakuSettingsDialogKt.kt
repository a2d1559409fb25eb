/*
 * Defines a custom thumb and track for a Material 3 slider. The thumb is an 18dp white circle with
 * a 1dp shadow. The track is 16dp tall in light grays. The file-level opt-in is needed because the
 * SliderState-based slider APIs are experimental.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsDanmakuSettingsDialogKt {
    internal val sliderThumb: @Composable (SliderState) -> Unit = @Composable { it: SliderState ->
        Box(
            modifier = Modifier
                .size(18.dp)
                .shadow(1.dp, CircleShape)
                .background(Color.White, CircleShape),
        )
    }

    /**
     * The active part, from the start up to the thumb, is D9D9D9 and the rest is lighter F7F7F7.
     * Tick marks use CACACA. A gap of zero joins the segments directly to the thumb.
     */
    internal val sliderTrack: @Composable (SliderState) -> Unit = @Composable { sliderState: SliderState ->
        SliderDefaults.Track(
            sliderState = sliderState,
            modifier = Modifier.height(16.dp),
            colors = SliderDefaults.colors(
                activeTrackColor = Color(0xFFD9D9D9),
                activeTickColor = Color(0xFFCACACA),
                inactiveTrackColor = Color(0xFFF7F7F7),
                inactiveTickColor = Color(0xFFCACACA),
            ),
            thumbTrackGapSize = 0.dp,
        )
    }
}
