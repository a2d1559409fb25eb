/*
 * A composable that stacks a small icon-and-label row above a large bold amount, optionally
 * preceded by a currency unit string. All text is white with fixed sizes, and the caller's style
 * supplies the remaining text attributes.
 */
package com.lc.lc_484.ui.page.tab

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.white

/**
 * Explicit color, fontSize and fontWeight passed to each Text take precedence over the same fields
 * in style, so style only contributes other attributes such as font family.
 */
@Composable
private fun MineAssetAmountColumn(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    label: String,
    amount: String,
    showUnit: Boolean = false,
    style: TextStyle,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription marks the icon as decorative, leaving the label text to
            // carry the meaning.
            Image(
                painter = painterResource(id = iconId),
                contentDescription = null,
                modifier = Modifier
                    .size(18.dp),
            )
            Spacer(Modifier.width(2.dp))
            Text(
                text = label,
                color = white,
                fontSize = 12.sp,
                style = style,
            )
        }

        // Both texts use alignByBaseline, which overrides the Top alignment for them, so the 20sp
        // unit and the 30sp amount share one baseline instead of lining up at their tops.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (showUnit) {
                // The -1.5dp offset nudges the unit up after baseline alignment; offset moves only
                // the drawing, so the row's measured height stays the same.
                Text(
                    text = stringResource(R.string.unit_money),
                    modifier = Modifier
                        .alignByBaseline()
                        .offset(y = (-1.5).dp),
                    color = white,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    style = style,
                )
            }
            // A long amount stays on one line and is cut with an ellipsis when the width given
            // through modifier runs out.
            Text(
                text = amount,
                modifier = Modifier.alignByBaseline(),
                color = white,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = style,
            )
        }
    }
}
