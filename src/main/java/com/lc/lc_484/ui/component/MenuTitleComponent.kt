/*
 * Draws a menu header row with a title on the left and an optional label-and-arrow group on the
 * right that reports taps through onClick. The arrow follows isExpanded, so the caller keeps the
 * expanded state and flips it in onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.theme.AppTypography

/**
 * Sizes are plain Floats turned into dp or sp where used, so the default height 44f gives a 44.dp
 * row and fontSize 16f a 16.sp title.
 */
@Composable
fun MenuTitleComponent(
    modifier: Modifier = Modifier,
    title: String,
    rightText: String = "",
    fontSize: Float = 16f,
    iconSize: Float = 12f,
    isExpanded: Boolean = false,
    height: Float = 44f,
    onClick: () -> Unit = {}
) {
    // SpaceBetween pins the title to the start and the tap group to the end of the full-width row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(height.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the font size of black3TextStyle is overridden here.
        Text(
            text = title,
            style = AppTypography.black3TextStyle.copy(fontSize = fontSize.sp)
        )
        // Only this inner group takes taps, not the whole row; fillMaxHeight stretches its touch
        // area to the full row height.
        Row(
            modifier = with(ClickableModifiers) { Modifier.fillMaxHeight().onClickNoRipple(onClick = onClick) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The right-hand label and arrow are only shown when there is text to show
            if (rightText.isNotEmpty()) {
                Text(
                    text = rightText,
                    style = AppTypography.gray9TextStyle
                )
                Spacer(modifier = Modifier.width(4.dp))
                // isExpanded picks the down arrow over the gray right arrow; Color.Unspecified
                // keeps the image's own colours instead of tinting it.
                Icon(
                    painter = painterResource(id = if (isExpanded) R.mipmap.ic_arrow_down else R.mipmap.ic_arrow_right_gray),
                    contentDescription = stringResource(id = R.string.desc_menu),
                    modifier = Modifier.size(iconSize.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
