/*
 * Draws one tappable text tag in a rounded background, turning it red with white text when its own
 * index equals selectedIndex. A tap only reports the index through onClick, so the parent that
 * owns selectedIndex decides which tag is highlighted.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white

@Composable
fun SingleTagComponent(
    modifier: Modifier = Modifier,
    text: String,
    index: Int,
    backgroundColor: Color = white,
    textColor: Color = black_3,
    selectedIndex: Int?,
    fontSize: Float = 13f,
    onClick: (index: Int) -> Unit
) {
    // The selected tag is drawn red with white text
    val tagBackGroundColor = when {
        // A null selectedIndex matches no tag; with index 2, a selectedIndex of 2 gives red, while
        // 3 or null gives backgroundColor.
        selectedIndex == null || selectedIndex != index -> backgroundColor
        else -> red_E93A36
    }
    val tagTextColor = when {
        selectedIndex == null || selectedIndex != index -> textColor
        else -> white
    }
    Box(
        modifier = with(ClickableModifiers) {
            // The click handler wraps the caller's modifier before the background and padding, so
            // the 12dp horizontal padding sits inside the coloured shape and the whole tag
            // responds to taps.
            modifier
                .onClickNoRipple {
                    onClick.invoke(index)
                }
        }
            .roundedBackground(
                color = tagBackGroundColor
            )
            .padding(
                horizontal = 12.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = tagTextColor,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.W400,
        )
    }
}
