/*
 * Draws one recharge option as a 72 dp card, with the coin amount in bold and the paid amount
 * below it. The card is selected when its index equals selectedTemplate; selection changes the
 * tint, the border and the colour of the coin text. Every tap reports the index, even on the card
 * that is already selected. plainAmount strips meaningless decimals from both numbers.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white

/** 去掉无意义的小数：6.0 -> "6"，9.99 -> "9.99"。 */
private fun Double.plainAmount(): String =
    if (this % 1.0 == 0.0) toLong().toString() else toBigDecimal().stripTrailingZeros().toPlainString()

/**
 * 充值套餐：template = (支付金额, 到账花币)。与 [selectedTemplate] 相同的 [index] 为选中，点击回传 index。
 */
@Composable
fun RechargeTemplateItem(
    selectedTemplate: Int,
    index: Int,
    template: Pair<Double, Double>,
    onTemplateSelect: (Int) -> Unit
) {
    val isSelected = selectedTemplate == index
    // The pair is read as (paid amount, coins), so building a template in the other order swaps
    // the two lines on screen.
    val (amount, coin) = template
    // clip and border share one shape, so the tint and the outline keep the same rounded corners.
    val shape = RoundedCornerShape(8.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clip(shape)
            .background(if (isSelected) red_E93A36.copy(alpha = 0.08f) else white)
            .border(width = 1.dp, color = if (isSelected) red_E93A36 else Color(0xFFEBEBEB), shape = shape)
            .clickable { onTemplateSelect(index) },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The coin count fills R.string.price_coin_format; for example, 600.0 becomes "600" before
        // formatting.
        Text(
            text = stringResource(R.string.price_coin_format, coin.plainAmount()),
            style = TextStyle(
                color = if (isSelected) red_E93A36 else black_3,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
        // The paid amount is shown without a template; for example, 12.50 shows as "12.5".
        Text(
            text = amount.plainAmount(),
            style = TextStyle(color = gray_9, fontSize = 12.sp)
        )
    }
}
