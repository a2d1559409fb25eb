/*
 * Draws one withdrawal-amount choice as a 56 dp box that fills its width, with the title inserted
 * into R.string.amount_yuan_format. The caller decides selection through isSelected, and a
 * selected box shows a light red tint, a red border and red text. Every tap calls onClick, whether
 * or not the box is already selected.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white

/**
 * 提现金额按钮：[title] 为金额（元），选中时红色描边与浅红底。
 */
@Composable
fun RmbButton(
    modifier: Modifier = Modifier,
    title: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // clip and border use the same shape, so the fill and the outline share their corners.
    val shape = RoundedCornerShape(8.dp)
    // The caller's modifier is applied first, so any width it sets bounds the space that
    // fillMaxWidth fills.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(shape)
            .background(if (isSelected) red_E93A36.copy(alpha = 0.08f) else white)
            .border(width = 1.dp, color = if (isSelected) red_E93A36 else Color(0xFFEBEBEB), shape = shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.amount_yuan_format, title),
            style = TextStyle(
                color = if (isSelected) red_E93A36 else black_3,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
