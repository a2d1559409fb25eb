/*
 * Shows one natal chart text entry as a card with a title and a content body that folds to four
 * lines with a tap-to-toggle label. A hidden copy of the content is laid out with no line limit,
 * and its line count is saved in state. That count decides whether the toggle appears. The visible
 * copy takes its line limit from the expanded flag, which the toggle flips.
 */
package com.lc.lc_484.ui.page.astrolabe.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.astrolabe.NatalChartText

@Composable
fun PlanetAspectItem(
    text: NatalChartText,
    modifier: Modifier = Modifier
) {
    // Kept across recompositions by remember, so the card stays expanded until tapped again; it
    // resets to collapsed if the item leaves composition.
    var expanded by remember { mutableStateOf(false) }
    // Null until the hidden measuring text's first layout pass, so the toggle stays hidden on the
    // first frame.
    var textLayout by remember { mutableStateOf<TextLayoutResult?>(null) }
    val maxLines = if (expanded) Int.MAX_VALUE else 4
    // Reads the hidden text's count, not the visible one's, because the visible text is capped at
    // four lines when collapsed. For example, content of 6 lines gives true, while content of
    // exactly 4 lines gives false and shows no toggle.
    val showToggle = (textLayout?.lineCount ?: 0) > 4

    Column(
        modifier.fillMaxWidth()
            .roundedBackground()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(
                text.title,
                style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.W400, color = Color(0xFF333333))
            )
        }
        Spacer(Modifier.height(8.dp))
        
        // Text for measuring full line count (invisible)
        Box(
            Modifier.height(0.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Has no maxLines, so lineCount is the full count. Its style must match the visible
            // text's, or the two line counts can differ.
            Text(
                text.content,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400,
                    color = Color(0xFF333333),
                    lineHeight = 20.sp
                ),
                onTextLayout = { layout -> textLayout = layout }
            )
        }
        
        // Actual display text
        Text(
            text = text.content,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
                color = Color(0xFF333333),
                lineHeight = 20.sp
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines
        )
        
        if (showToggle) {
            // Tapping flips expanded, which changes maxLines for the visible text, and the label
            // switches with the same flag.
            Text(
                text = if (expanded) "收起" else "查看全部",
                modifier = Modifier
                    .padding(top = 4.dp)
                    .clickable { expanded = !expanded },
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    color = Color(0xFFE93A36)
                )
            )
        }
    }
}
