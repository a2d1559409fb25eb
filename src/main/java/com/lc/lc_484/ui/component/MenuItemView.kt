/*
 * Draws a full-width tappable row of fixed height, with a label at the left edge and, pushed to
 * the right edge by SpaceBetween, a group made of an optional value text, an 8dp gap and a gray
 * right-arrow icon. A tap anywhere on the row calls onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9

/**
 * With the default empty value, the right group still keeps the 8dp gap before the arrow.
 * valueColor affects only the value text.
 */
@Composable
fun MenuItemView(
    fun_name: String,
    value:String="",
    valueColor: Color= gray_9,
    showBackground: Boolean = true,
    onClick: () -> Unit
) {
    // Padding comes last, so the click area and the rounded background cover the full 52dp row
    // while the content is inset 16dp. `showBackground` is passed only to the background.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(52.dp)
        .clickable(onClick = onClick)
        .roundedBackground(enabled = showBackground)
        .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The label copies black3TextStyle with only the font size changed, so its color comes
        // from the base style and ignores valueColor.
        Text(text = fun_name, style = AppTypography.black3TextStyle.copy(fontSize = 16.sp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Only color and size are overridden here, so every other attribute of black3TextStyle
            // is kept. This keeps the value matching the label apart from its color.
            Text(text = value, style = AppTypography.black3TextStyle.copy(color = valueColor, fontSize = 16.sp))
            Spacer(modifier = Modifier.width(8.dp))
            Image(painterResource(R.mipmap.ic_arrow_right_gray), contentDescription = "")
        }
    }

}
