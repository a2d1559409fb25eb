/*
 * Draws a stateless pan-mode chip. The caller owns the selected flag and the click handler, and
 * the chip only switches between a red pill with white text and plain gray text.
 */
package com.lc.lc_484.ui.page.astrolabe.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PanModeButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clickable comes before the conditional background and padding, so the whole 24dp-high box,
    // padding included, responds to taps.
    Box(
        modifier = modifier
            .height(24.dp)
            .clickable(onClick = onClick)
            .then(
                if (selected) {
                    // A 12dp corner radius is half of the 24dp height, so the red background gets
                    // fully rounded ends.
                    Modifier
                        .background(
                            color = Color(0xFFEC4C4C),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 6.dp)
                } else {
                    // Uses the same 6dp horizontal padding as the selected branch, so the chip's
                    // width does not change when selection toggles.
                    Modifier.padding(horizontal = 6.dp)
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = if (selected) Color.White else Color(0xFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            )
        )
    }
}
