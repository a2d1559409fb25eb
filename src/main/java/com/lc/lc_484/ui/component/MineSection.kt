/*
 * Wraps caller-supplied content in a full-width white column and can add a thin light-gray line
 * below it. This lets stacked sections read as separate blocks.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun MineSection(
    modifier: Modifier = Modifier,
    showBottomDivider: Boolean = true,
    content: @Composable () -> Unit
) {
    // Caller modifiers come first, so any size or padding they set applies before the full width
    // and the white background.
    Column(
        modifier
            .fillMaxWidth()
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()
        // The divider is emitted after content inside the same column, so it always sits at the
        // bottom. Passing false leaves no line.
        if (showBottomDivider) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(color = Color.LightGray)
            )
        }
    }
}
