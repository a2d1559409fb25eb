/*
 * Draws a fixed-height wallet card with two equal halves over a stretched background image: a coin
 * balance followed by a quantity unit, and a cash balance preceded by a money symbol. Both balance
 * displays put a wrap-width row at the bottom center of a full-width box, so each value stays
 * centered in its half. They share font sizes, a small upward shift for the unit or symbol, and a
 * text style without font padding, so the small and large glyphs line up at their bottoms.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.white

/** 余额区主数字字号。 */
val WalletAmountMaxFontSize = 30.sp

/**
 * Size for both the money symbol and the quantity unit; at 20sp it sits below the 30sp amount, and
 * bottom alignment keeps the two on one base.
 */
val WalletAmountSymbolFontSize = 20.sp

/** 微调符号与数字行差。 */
private val WalletAmountSymbolOffsetY = (-1.5f).dp
/**
 * Turns off Android's extra font padding so bottom-aligned texts of different sizes end nearer the
 * same line; the explicit color, fontSize and fontWeight passed with this style override its
 * defaults.
 */
private val WalletAmountTightText =
    TextStyle(
        platformStyle =
            PlatformTextStyle(
                includeFontPadding = false,
            ),
    )

/**
 * 钱包顶部余额横条内：数字与符号单行水平排列，整体底部居中对齐。
 */
@Composable
fun WalletBalanceValueRow(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // The full-width box with BottomCenter places the row in the middle horizontally; the row must
    // wrap its width, or it would fill the box and its children would start at the left.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Row(
            modifier = Modifier.wrapContentWidth(),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Running content in RowScope lets callers use weight or align on each child.
            content()
        }
    }
}

/**
 * 现金余额：货币符号与金额单行显示，金额过长时以省略号截断。
 */
@Composable
fun WalletCashBalanceDisplay(
    amount: String,
    modifier: Modifier = Modifier,
    symbolFontSize: TextUnit = WalletAmountSymbolFontSize,
    amountFontSize: TextUnit = WalletAmountMaxFontSize,
) {
    // Same centering as WalletBalanceValueRow, with the symbol and amount built in;
    // wrapContentHeight lets the box take the height of the taller amount text.
    Box(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Row(
            modifier = Modifier.wrapContentWidth(),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The negative offset raises the symbol 1.5dp when drawn without moving the amount,
            // since offset does not change layout size.
            Text(
                text = stringResource(R.string.unit_money),
                modifier = Modifier.offset(y = WalletAmountSymbolOffsetY),
                color = white,
                fontSize = symbolFontSize,
                fontWeight = FontWeight.Bold,
                style = WalletAmountTightText,
            )
            // The row measures the symbol first, so the amount gets the remaining width; on a
            // narrow half, a long value ends in an ellipsis on one line instead of wrapping.
            Text(
                text = amount,
                color = white,
                fontSize = amountFontSize,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = WalletAmountTightText,
            )
        }
    }
}

/**
 * Composes the background first and then the content row, so the text draws on top.
 */
@Composable
fun WalletInfoCard(info: WalletInfo) {
    Box(
        modifier = Modifier.fillMaxWidth().height(108.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // FillBounds stretches the drawable to the full 108dp box without keeping its aspect
        // ratio.
        Image(
            painter = painterResource(R.drawable.bg_wallet_recharge_card),
            contentDescription = stringResource(R.string.desc_bg_image),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        Row(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both columns use weight(1f), so they split the width evenly after the divider and
            // its 12dp side padding are taken out.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.label_available_currency),
                    style = AppTypography.whiteTextStyle.copy(fontSize = 13.sp),
                )
                Spacer(modifier = Modifier.height(12.dp))
                WalletBalanceValueRow {
                    // Here the number comes before its unit, the reverse of the cash display; the
                    // coin value is shown with toString and no fixed decimals.
                    Text(
                        text = info.safeCoinBalance.toString(),
                        color = white,
                        fontSize = WalletAmountMaxFontSize,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = WalletAmountTightText,
                    )
                    Text(
                        text = stringResource(R.string.unit_quantity),
                        modifier = Modifier.offset(y = WalletAmountSymbolOffsetY),
                        color = white,
                        fontSize = WalletAmountSymbolFontSize,
                        fontWeight = FontWeight.Bold,
                        style = WalletAmountTightText,
                    )
                }
            }
            // A 24dp, half-transparent line between the halves, centered vertically by the row.
            VerticalDivider(
                modifier = Modifier.padding(horizontal = 12.dp).height(24.dp),
                thickness = 1.dp,
                color = Color.White.copy(alpha = 0.5f),
            )
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.label_balance),
                    style = AppTypography.whiteTextStyle.copy(fontSize = 13.sp),
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Uses the default locale and rounds to two places, e.g. 12.5 becomes "12.50" and
                // 3.456 becomes "3.46"; some locales use a comma as the decimal separator.
                val formattedCash = "%.2f".format(info.safeCashBalance)
                WalletCashBalanceDisplay(amount = formattedCash)
            }
        }
    }
}
