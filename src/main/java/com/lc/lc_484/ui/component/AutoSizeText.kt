/*
 * Draws one Text at the largest font size between minFontSize and maxFontSize that the text
 * measurer reports as fitting the space left after padding. Blank text skips measuring and is
 * drawn at maxFontSize. Otherwise BoxWithConstraints supplies the maximum width and height, a
 * remembered binary search over measured results picks the size, and fitContent decides whether
 * the text wraps its content or fills the width.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    maxFontSize: TextUnit = 30.sp,
    minFontSize: TextUnit = 16.sp,
    maxLines: Int = 1,
    precision: Float = 0.5f,
    padding: Dp = 8.dp,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    fitContent: Boolean = false
) {
    // With fitContent the text wraps in both directions; otherwise it takes the full width.
    val fillModifier = if (fitContent) {
        Modifier.wrapContentWidth().wrapContentHeight()
    } else {
        Modifier.fillMaxWidth()
    }

    // Blank text has nothing to measure, so it is drawn at maxFontSize with the caller's modifier.
    if (text.isBlank()) {
        Text(
            text = text,
            maxLines = maxLines,
            modifier = modifier.then(fillModifier),
            style = style.copy(fontSize = maxFontSize),
            overflow = overflow,
            textAlign = style.textAlign
        )
        return
    }

    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()

    BoxWithConstraints(
        modifier = if (fitContent) modifier.wrapContentWidth().wrapContentHeight() else modifier
    ) {
        // Padding is subtracted once from each dimension, not once per side.
        val availableWidth = maxWidth - padding
        val availableHeight = maxHeight - padding

        // The search is cached per text, style, space and size bounds, so recomposing with the same
        // inputs does not re-measure. For example, 16 to 30 sp at precision 0.5 narrows the range
        // 14, 7, 3.5, 1.75, 0.875, 0.4375, taking five measurements.
        val optimalFontSize = remember(
            text, style, availableWidth, availableHeight, maxFontSize, minFontSize, maxLines, precision
        ) {
            // coerceAtLeast(0) keeps the width constraint from going negative when padding is
            // wider than maxWidth.
            val measureWidthPx = with(density) { availableWidth.roundToPx() }.coerceAtLeast(0)
            var currentMin = minFontSize.value
            var currentMax = maxFontSize.value
            // If no midpoint fits, bestFit stays at minFontSize and overflow handles whatever does
            // not fit.
            var bestFit = minFontSize.value

            // When maxFontSize is not above minFontSize, there is no search and minFontSize is
            // used.
            if (currentMax > currentMin) {
                // Binary search for the largest font size that fits the available space
                while (abs(currentMax - currentMin) > precision) {
                    val midSize = (currentMin + currentMax) / 2F
                    val measuredTextResult = textMeasurer.measure(
                        text = text,
                        style = style.copy(fontSize = midSize.sp),
                        maxLines = maxLines,
                        constraints = Constraints(maxWidth = measureWidthPx)
                    )

                    val textWidthDp = with(density) { measuredTextResult.size.width.toDp() }
                    val textHeightDp = with(density) { measuredTextResult.size.height.toDp() }

                    val fitsWidth = textWidthDp <= availableWidth
                    // hasVisualOverflow catches text that needs more than maxLines or is clipped,
                    // even when the height check passes.
                    val fitsHeight = textHeightDp <= availableHeight && !measuredTextResult.hasVisualOverflow

                    // A fit raises the lower bound and a miss lowers the upper one: for 16 to 30
                    // sp, 23 fits and the range becomes 23 to 30, then 26.5 misses and it becomes
                    // 23 to 26.5.
                    if (fitsWidth && fitsHeight) {
                        bestFit = midSize
                        currentMin = midSize
                    } else {
                        currentMax = midSize
                    }
                }
                bestFit.sp
            } else {
                minFontSize
            }
        }
        // The caller's modifier is already on the box, so only fillModifier is applied here.
        Text(
            text = text,
            maxLines = maxLines,
            style = style.copy(fontSize = optimalFontSize),
            overflow = overflow,
            textAlign = style.textAlign,
            modifier = fillModifier
        )
    }
}
