/*
 * Draws a box filled with a linear gradient, clipped to four separate corner radii, and lays out
 * the caller's content inside it. GradientBox does the work: it clips the modifier chain to the
 * rounded shape, then paints a gradient between two offsets. The three wrappers only fix those
 * offsets, for top-to-bottom, left-to-right and corner-to-corner gradients, and pass every other
 * argument through unchanged.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The gradient brush treats an infinite offset coordinate as the drawn area's width or height. So
 * the default end point is the bottom-right corner, and radii left at 0.dp keep the box
 * rectangular.
 */
@Composable
fun GradientBox(
    colors: List<Color>,
    startOffset: Offset=Offset.Zero,
    endOffset: Offset=Offset.Infinite,
    topStart:Dp=0.dp,
    topEnd:Dp=0.dp,
    bottomEnd:Dp=0.dp,
    bottomStart:Dp=0.dp,
    modifier: Modifier = Modifier,
    content:  @Composable BoxScope.() -> Unit
){
    // The clip comes before the background, so the gradient and the content are both cut to the
    // rounded corners. The caller's modifier is applied first, ahead of both.
    Box(
        modifier=modifier
            .clip(
                RoundedCornerShape(
                    CornerSize(topStart),
                    CornerSize(topEnd),
                    CornerSize(bottomEnd),
                    CornerSize(bottomStart)
                )
            )
            .background(
                brush= Brush.linearGradient(
                    colors=colors,
                    start=startOffset,
                    end=endOffset
                ),
            ),
        content=content
    )
}

@Composable
fun VerticalGradientBox(
    colors: List<Color>,
    topStart:Dp=0.dp,
    topEnd:Dp=0.dp,
    bottomEnd:Dp=0.dp,
    bottomStart:Dp=0.dp,
    modifier: Modifier = Modifier,
    content:  @Composable BoxScope.() -> Unit
){
    // An end point of (0, infinity) resolves to the bottom edge at x = 0, so the colour changes
    // only down the height.
    GradientBox(
        colors=colors,
        startOffset=Offset(0.0f,0.0f),
        endOffset=Offset(0.0f,Float.POSITIVE_INFINITY),
        topStart=topStart,
        topEnd=topEnd,
        bottomEnd=bottomEnd,
        bottomStart=bottomStart,
        modifier=modifier,
        content=content
    )
}

@Composable
fun HorizontalGradientBox(
    colors: List<Color>,
    topStart:Dp=0.dp,
    topEnd:Dp=0.dp,
    bottomEnd:Dp=0.dp,
    bottomStart:Dp=0.dp,
    modifier: Modifier = Modifier,
    content:  @Composable BoxScope.() -> Unit
){
    // Here the infinity is in x, so the gradient runs from the left edge to the right edge.
    GradientBox(
        colors=colors,
        startOffset=Offset(0.0f,0.0f),
        endOffset=Offset(Float.POSITIVE_INFINITY,0.0f),
        topStart=topStart,
        topEnd=topEnd,
        bottomEnd=bottomEnd,
        bottomStart=bottomStart,
        modifier=modifier,
        content=content
    )
}

@Composable
fun DiagonalGradientBox(
    colors: List<Color>,
    topStart:Dp=0.dp,
    topEnd:Dp=0.dp,
    bottomEnd:Dp=0.dp,
    bottomStart:Dp=0.dp,
    modifier: Modifier = Modifier,
    content:  @Composable BoxScope.() -> Unit
){
    // These are the same offsets as GradientBox's defaults, written out explicitly.
    GradientBox(
        colors=colors,
        startOffset=Offset(0.0f,0.0f),
        endOffset=Offset.Infinite,
        topStart=topStart,
        topEnd=topEnd,
        bottomEnd=bottomEnd,
        bottomStart=bottomStart,
        modifier=modifier,
        content=content
    )
}
