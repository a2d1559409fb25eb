/*
 * Renders a Material 3 slider whose track and thumb are drawn by hand. The track lambda paints a
 * full-width rounded bar, then overlays a filled part sized to the current value. The thumb slot
 * draws a 24 dp circle. Colors are chosen once from enabled and are shared by the SliderDefaults
 * colors and the custom drawing. Value changes go straight to the caller's callbacks, so the
 * caller holds the value state.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.lc.lc_484.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.white

@Composable
fun CustomSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: (() -> Unit)? = null,
    enabled: Boolean,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    modifier: Modifier = Modifier,
) {
    // When disabled, the thumb turns white and both track colors switch to light tones, so the
    // disabled state shows only through color.
    val thumbColor = if (enabled) {
        Color(0xFF575757)
    } else {
        white
    }
    val trackColor = if (enabled) black_3 else Color(0xFFEFE0BF)
    val activeTrackColor = Color(if (enabled) 0xFF242424 else 0xFFE7D8AF)
    Box(
        modifier = modifier.padding(horizontal = 0.dp)
    ) {
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxSize(),
            valueRange = valueRange,
            colors = SliderDefaults.colors(
                thumbColor = Color.Transparent,
                activeTrackColor = activeTrackColor,
                inactiveTrackColor = trackColor,
            ),
            onValueChangeFinished = onValueChangeFinished,
            track = { sliderState ->
                Canvas(modifier = Modifier.fillMaxWidth().height(24.dp)) {
                    // The background bar fills the whole Canvas; a 12 dp corner radius is half the
                    // 24 dp height, which gives fully rounded ends.
                    drawRoundRect(
                        color = trackColor,
                        cornerRadius = CornerRadius(12.dp.toPx())
                    )
                    val span = sliderState.valueRange.endInclusive - sliderState.valueRange.start
                    // This is the share of the range reached: with range 0..10 and value 2.5 it is
                    // 0.25, so the filled bar covers a quarter of the width. coerceIn keeps it
                    // within 0..1, and a zero span gives 0 instead of dividing by zero.
                    val fraction = if (span > 0f) {
                        ((sliderState.value - sliderState.valueRange.start) / span).coerceIn(0f, 1f)
                    } else {
                        0f
                    }
                    drawRoundRect(
                        color = activeTrackColor,
                        size = Size(size.width * fraction, size.height),
                        cornerRadius = CornerRadius(12.dp.toPx())
                    )
                }
            },
            thumb = {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(thumbColor, CircleShape)
                )
            }
        )
    }
}
