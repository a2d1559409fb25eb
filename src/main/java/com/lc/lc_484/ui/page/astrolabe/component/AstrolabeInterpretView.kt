/*
 * Shows a card with a bold title row and a body text cut to a set number of lines. If expandable
 * is true, tapping the title row flips a local expanded flag, which lifts the line limit, swaps
 * the collapse and expand labels and turns the arrow 180 degrees. Otherwise that tap calls
 * onClick. The card's own click handler calls onItemClick. The flag is remembered for this
 * composition and starts collapsed.
 */
package com.lc.lc_484.ui.page.astrolabe.component

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6

@Composable
fun AstrolabeInterpretView(title: String, content: String, modifier: Modifier = Modifier,  maxLines: Int = 3, expandable: Boolean = false, onClick: () -> Unit = {}, onItemClick: () -> Unit) {
    // Only the title row writes this flag, and only when expandable is true, so a card that can't
    // expand always keeps maxLines.
    var expanded by remember {
        mutableStateOf(false)
    }
    // Goes from 0 to 180 degrees so the down arrow points up when open. For the right arrow,
    // expanded never becomes true, so the angle stays 0.
    val arrowAngle by animateFloatAsState(if (expanded) 180f else 0f, label = "arrow")
    with(ClickableModifiers) {
        // Padding comes after the click modifier, so the padded edge can also be tapped.
        // animateContentSize comes last, so the height change on expand or collapse is animated.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .roundedBackground()
                .onClickNoRipple { onItemClick() }
                .padding(16.dp)
                .animateContentSize()
        ) {
            Row(
                Modifier.fillMaxWidth().onClickNoRipple { if (expandable) { expanded = !expanded } else { onClick() } },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(title, color = black_3, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // This weight takes the spare width, which pushes the label and arrow to the end
                // of the row.
                Spacer(Modifier.weight(1f))
                if (expandable) {
                    Text(if (expanded) stringResource(R.string.action_collapse) else stringResource(R.string.action_expand), color = gray_6, fontSize = 12.sp)
                } else {
                    Text(stringResource(R.string.action_more), color = gray_6, fontSize = 12.sp)
                }
                Spacer(Modifier.width(4.dp))
                Icon(
                    imageVector = if (expandable) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp).rotate(arrowAngle),
                    tint = gray_6
                )
            }
            Spacer(Modifier.size(12.dp))
            // When collapsed with the default of 3, longer content shows three lines ending in an
            // ellipsis. Int.MAX_VALUE removes the limit when expanded.
            Text(
                text = content,
                color = black_3,
                fontSize = 12.sp,
                lineHeight = 22.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (expanded) Int.MAX_VALUE else maxLines
            )
        }
    }
}
