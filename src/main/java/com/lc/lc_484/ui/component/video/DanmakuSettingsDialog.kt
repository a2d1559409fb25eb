/*
 * Renders a bottom-sheet dialog for adjusting danmaku opacity, speed, display area and font size.
 * The dialog keeps no state of its own: each control reads the DanmakuConfig passed in and reports
 * a changed copy through onConfigChange, so the caller must store that copy and recompose with it,
 * or the sliders will not move. DanmakuSlider wraps the Material3 Slider in a rounded pill with a
 * custom thumb and track, and SettingRow places a title and a value label above each slider. The
 * discrete settings are stored as integer indexes that serve both as slider positions and as
 * positions in lists of localized labels.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.ScaffoldBottomDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.white_f7
import kotlin.math.roundToInt

/**
 * Each control builds a new config with copy() on the config passed in, so only the field being
 * edited changes.
 */
@Composable
fun DanmakuSettingsDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    config: DanmakuConfig,
    onConfigChange: (DanmakuConfig) -> Unit
) {
    // Visibility and dismissal are passed straight through to ScaffoldBottomDialog. This function
    // does not hide the dialog itself.
    ScaffoldBottomDialog(
        visible = visible,
        onDismiss = onDismiss,
        config = DialogConfig(
            backgroundColor = white_f7,
            cornerRadius = 16.dp
        ),
        content = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title with Reset Button
                Box(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 0.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(id = R.string.danmaku_settings_title),
                        modifier = Modifier.align(Alignment.CenterStart),
                        style = AppTypography.black3TextStyle.copy(fontSize = 16.sp),
                    )
                    // Reset replaces the whole config with a default-constructed DanmakuConfig, so
                    // every field goes back to whatever that constructor defines, not just the
                    // field shown on screen.
                    Text(
                        text = stringResource(id = R.string.danmaku_reset_default),
                        modifier = with(ClickableModifiers) {
                            Modifier
                                .align(Alignment.CenterEnd)
                                .onClickNoRipple { onConfigChange(DanmakuConfig()) }
                        },
                        style = AppTypography.gray9TextStyle.copy(fontSize = 13.sp),
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Settings Box
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .roundedBackground()
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 1. Opacity
                    SettingRow(
                        title = stringResource(id = R.string.danmaku_opacity),
                        valueDisplay = "${(config.opacity * 100).toInt()}%"
                    ) {
                        // With the default range of 0..1 and no steps, the opacity slider is
                        // continuous. The label truncates instead of rounding, so an opacity of
                        // 0.456 shows as 45%.
                        DanmakuSlider(
                            value = config.opacity,
                            onValueChange = { onConfigChange(config.copy(opacity = it)) }
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // 2. Speed
                    val speedOptions = listOf(
                        stringResource(id = R.string.danmaku_speed_slow),
                        stringResource(id = R.string.danmaku_speed_slower),
                        stringResource(id = R.string.danmaku_speed_moderate),
                        stringResource(id = R.string.danmaku_speed_faster),
                        stringResource(id = R.string.danmaku_speed_fast)
                    )
                    // getOrElse shows an empty label when speedIndex falls outside 0..4, so an
                    // index out of range leaves the label blank instead of throwing.
                    SettingRow(
                        title = stringResource(id = R.string.danmaku_speed),
                        valueDisplay = speedOptions.getOrElse(config.speedIndex) { "" }
                    ) {
                        // In Material3, steps counts the stops between the two ends, so 3 steps
                        // over 0..4 gives five positions (0, 1, 2, 3, 4), one for each speed
                        // label. roundToInt turns the snapped float back into an index, so a value
                        // such as 1.9999 still becomes 2.
                        DanmakuSlider(
                            value = config.speedIndex.toFloat(),
                            onValueChange = { onConfigChange(config.copy(speedIndex = it.roundToInt())) },
                            steps = 3,
                            range = 0f..4f
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // 3. Display Area
                    val areaOptions = listOf(
                        stringResource(id = R.string.danmaku_area_1_row),
                        stringResource(id = R.string.danmaku_area_2_rows),
                        stringResource(id = R.string.danmaku_area_3_rows),
                        stringResource(id = R.string.danmaku_area_4_rows)
                    )
                    SettingRow(
                        title = stringResource(id = R.string.danmaku_display_area),
                        valueDisplay = areaOptions.getOrElse(config.areaIndex) { "" }
                    ) {
                        // Two steps over 0..3 give four positions, matching the four area labels.
                        // If a label is added or removed, the range and the step count must change
                        // with it.
                        DanmakuSlider(
                            value = config.areaIndex.toFloat(),
                            onValueChange = { onConfigChange(config.copy(areaIndex = it.roundToInt())) },
                            steps = 2,
                            range = 0f..3f
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // 4. Font Size
                    val fontSizeOptions = listOf(
                        stringResource(id = R.string.danmaku_font_small),
                        stringResource(id = R.string.danmaku_font_smaller),
                        stringResource(id = R.string.danmaku_font_moderate),
                        stringResource(id = R.string.danmaku_font_larger),
                        stringResource(id = R.string.danmaku_font_large)
                    )
                    SettingRow(
                        title = stringResource(id = R.string.danmaku_font_size),
                        valueDisplay = fontSizeOptions.getOrElse(config.fontSizeIndex) { "" }
                    ) {
                        // Five font labels need five positions, which is 3 steps over 0..4, the
                        // same layout as the speed slider.
                        DanmakuSlider(
                            value = config.fontSizeIndex.toFloat(),
                            onValueChange = { onConfigChange(config.copy(fontSizeIndex = it.roundToInt())) },
                            steps = 3,
                            range = 0f..4f
                        )
                    }
                }
            }
        }
    )
}

/**
 * The number of selectable positions is steps + 2. With steps = 0, the slider moves freely across
 * the range.
 */
@Composable
fun DanmakuSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0
) {
    // Tick marks are only shown for stepped sliders
    val tickColor = if (steps > 0) Color(0xFFCACACA) else Color.Transparent
    // The active and inactive parts of the track use different greys. Both tick colors share
    // tickColor, so continuous sliders draw no visible tick dots.
    val sliderColors = SliderDefaults.colors(
        thumbColor = Color.White,
        activeTrackColor = Color(0xFFD9D9D9),
        activeTickColor = tickColor,
        inactiveTrackColor = Color(0xFFF7F7F7),
        inactiveTickColor = tickColor
    )
    // A fixed 24dp height with a 12dp radius makes the background a full pill. The 4dp horizontal
    // padding insets the slider from the rounded ends.
    Box(
        modifier = Modifier
            .height(24.dp)
            .roundedBackground(color = white_f7, radius = 12.dp)
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The thumb slot is replaced with a plain 20dp white circle. The track is passed the same
        // sliderColors, so the tick colors chosen above also apply to this custom track.
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            colors = sliderColors,
            steps = steps,
            thumb = {
                Box(modifier = Modifier.size(20.dp).background(Color.White, CircleShape))
            },
            track = { sliderState ->
                SliderDefaults.Track(sliderState = sliderState, colors = sliderColors)
            },
            valueRange = range
        )
    }
}

/**
 * Lays out one labelled setting: the title and the current value sit on a single row, and the
 * control is stacked underneath.
 */
@Composable
fun SettingRow(
    title: String,
    valueDisplay: String,
    content: @Composable () -> Unit
) {
    Column {
        // SpaceBetween pushes the title to the start and the value label to the end of the
        // full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = title, color = Color(0xFF333333), fontSize = 15.sp)
            Text(text = valueDisplay, color = Color(0xFF999999), fontSize = 13.sp)
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The content lambda is called inside the Column, so whatever it emits appears 12dp below
        // the labels.
        content()
    }
}
