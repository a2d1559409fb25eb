/*
 * Draws a label with an optional leading 16 dp icon, in a row spaced 4 dp apart, with red 15 sp
 * medium-weight text by default. It has no click handling of its own; any click or padding comes
 * through modifier, which is applied to the row.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.ui.theme.red_E93A36

/**
 * 标题栏文字按钮，可带前置图标；点击由调用方通过 modifier 提供。
 */
@Composable
fun ImageText(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes icon: Int? = null,
    textStyle: TextStyle = TextStyle(color = red_E93A36, fontSize = 15.sp, fontWeight = FontWeight.W500)
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null icon draws only the text, with no gap reserved for the icon.
        if (icon != null) {
            Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp))
        }
        Text(text = text, style = textStyle)
    }
}
