/*
 * Draws one tag as a 28 dp rounded pill whose background and text colour follow isChecked. The
 * checked state belongs to the caller; the pill only reports taps through onClick.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f5

/**
 * 历史/收藏页的短剧标签：选中为红底白字。
 */
@Composable
fun VideoTagItem(
    item: TagModel,
    isChecked: Boolean,
    onClick: () -> Unit
) {
    // clip comes before background and clickable, so both the fill and the touch ripple follow the
    // rounded shape. The horizontal padding comes after clickable, so it lies inside the tappable
    // area.
    Box(
        modifier = Modifier
            .height(28.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(if (isChecked) red_E93A36 else white_f5)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // A null tagName shows as an empty pill.
        Text(
            text = item.tagName.orEmpty(),
            style = TextStyle(color = if (isChecked) white else gray_6, fontSize = 13.sp)
        )
    }
}
