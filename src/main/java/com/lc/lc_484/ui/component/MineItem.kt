/*
 * Draws a full-width, 68dp-high tappable cell with a 24dp icon centered above a small label, both
 * centered vertically and horizontally. The same title string is used as the visible label and as
 * the icon's accessibility description. A tap anywhere in the cell calls onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ui.theme.Black_3

@Composable
fun MineItem(
    modifier: Modifier = Modifier,
    iconRes: Int,
    title: String,
    onClick: () -> Unit
) {
    // Because clickable comes before padding, the touch area covers the whole cell, including the
    // 2dp side insets.
    Column(
        modifier
            .fillMaxWidth()
            .height(68.dp)
            .clickable { onClick() }
            .padding(horizontal = 2.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Screen readers announce the icon with the same text the label shows.
        Image(
            painter = painterResource(iconRes),
            contentDescription = title,
            modifier = Modifier.size(24.dp)
        )
        // Long titles wrap to at most two lines and end with an ellipsis instead of growing the
        // fixed-height cell.
        Text(
            text = title,
            modifier = Modifier.padding(top = 4.dp),
            color = Black_3,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
