/*
 * Describes a pill button's fill colors, text color and gradient direction, which is vertical by
 * default.
 */
package com.lc.lc_484.ui.theme

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.graphics.Color

data class PillButtonStyle(
	val backgroundColors: List<Color>,
	val textColor: Color,
	val gradientOrientation: Orientation = Orientation.Vertical
)
