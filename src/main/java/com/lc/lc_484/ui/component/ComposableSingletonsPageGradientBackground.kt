/*
 * Paints a page background as three stacked layers in a BoxWithConstraints, each sized from that
 * box's measured width and height. Later boxes draw over earlier ones. The first is a
 * peach-to-off-white linear wash, the second a mint radial glow in a circle pushed past the top
 * and right edges, and the third a red vertical fade over roughly the top half.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity

import com.lc.lc_484.ui.theme.Page_bg_mint
import com.lc.lc_484.ui.theme.Page_bg_peach
import com.lc.lc_484.ui.theme.Page_bg_red
import com.lc.lc_484.ui.theme.White_f7

object ComposableSingletonsPageGradientBackgroundKt {
    /**
     * The linear gradient's start and end are in pixels, so maxWidth and maxHeight are turned into
     * px with the current density. Offsets and sizes stay in dp. Peach turns fully off-white one
     * fifth of the way along the diagonal to (0.2·width, 0.8·height). Worked example at 360×812
     * dp: the circle is 398.4 dp wide and its left edge sits at 210.24 dp, so 248.64 dp of it
     * overflows the right edge. It is raised 208 dp above the top. The red fade covers the top 424
     * dp.
     */
    internal val pageGradientBackground: @Composable BoxWithConstraintsScope.() -> Unit = {
        val density = LocalDensity.current
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        val veilSizeDp = (maxWidth * 1.1066667f)
        Box(modifier = Modifier.fillMaxSize().background(
            brush = Brush.linearGradient(
                0f to Page_bg_peach,
                0.2f to White_f7,
                1f to White_f7,
                start = Offset.Zero,
                end = Offset(widthPx * 0.2f, heightPx * 0.8f),
            )))
        // Circular mint glow partly above the top edge
        Box(modifier = Modifier.offset(
            x = (maxWidth * 0.584f),
            y = (maxHeight * -0.25615764f)
        ).size(veilSizeDp).background(
            brush = Brush.radialGradient(
                colors = listOf(Page_bg_mint, Page_bg_mint.copy(alpha = 0f)),
            ),
            shape = CircleShape,
        ))
        Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.5221675f).background(
            brush = Brush.verticalGradient(colors = listOf(Page_bg_red, Page_bg_red.copy(alpha = 0f))),
        ))
    }
}
