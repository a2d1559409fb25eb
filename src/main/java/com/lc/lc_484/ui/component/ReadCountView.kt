/*
 * Shows a read count as one full-width row: a 12dp icon, a 4dp gap, then the count text in red at
 * 11sp with weight 400. The whole row is pushed to the start or the end depending on isLeftStart.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.Red_E93A36

@Composable
fun ReadCountView(readCount: String?, isLeftStart: Boolean = false) {
    // A null count returns early, so neither the icon nor the text is drawn.
    readCount ?: return
    // The row fills the width so that the arrangement picks the side: true packs icon and text at
    // the start, and the default false packs them at the end.
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = if (isLeftStart) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is forced to 12dp whatever the resource's own size.
        Image(painterResource(R.mipmap.ic_hot), contentDescription = "", Modifier.size(12.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = readCount,
            modifier = Modifier.wrapContentHeight(),
            color = Red_E93A36,
            fontSize = 11.sp,
            fontWeight = FontWeight.W400
        )
    }
}
