package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3

@Composable
private fun StatisticsItem(count: Int, label: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 4dp horizontal padding is part of the tap area and
    // ripple.
    Column(
        modifier = Modifier
            .clickable {
                onClick.invoke()
            }
            .padding(horizontal = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Plain toString has no digit grouping: 12345 shows as "12345".
        Text(
            text = count.toString(),
            modifier = Modifier.padding(bottom = 4.dp),
            color = black_3,
            fontSize = 20.sp,
            fontWeight = FontWeight.W700
        )
        // Capped at one line with ellipsis, so a long label never wraps and the label row keeps
        // one height.
        Text(
            text = label,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTypography.gray9TextStyle.copy(fontSize = 11.sp)
        )
    }
}
