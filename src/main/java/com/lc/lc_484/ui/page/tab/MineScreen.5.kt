package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.viewmodel.WalletViewModel

@Composable
private fun MineAssetCard(model: WalletViewModel = hiltViewModel()) {
    val navController = localNavController.current
    val walletInfo by model.walletInfo.collectAsStateWithLifecycle()
    val rechargeDesc = stringResource(R.string.action_recharge)
    // Shared by the title and both labels so their text sits flush against the given paddings
    // without extra font padding above or below.
    val noFontPadding = TextStyle(
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )

    // Keyed on Unit, so the wallet is fetched once each time the card enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { model.getWalletInfo() }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(113.5.dp)
            .onClickNoRipple { navController.navigate(Screen.MyWallet.route) }
    ) {
        Image(
            painter = painterResource(R.drawable.bg_mine_assets),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Text(
            text = stringResource(R.string.mine_my_assets),
            modifier = Modifier.padding(start = 15.dp, top = 13.dp),
            color = white,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            style = noFontPadding
        )

        // Invisible tap area over the recharge button drawn in the background image
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(110.dp, 38.dp)
                .semantics { contentDescription = rechargeDesc }
                .onClickNoRipple { navController.navigate(Screen.Recharge.route) }
        )

        // Outer padding first, then the fixed height, so the 67dp includes the inner 5dp top
        // padding and leaves 62dp for the columns, sitting 8.5dp above the card's bottom edge.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 15.dp, end = 15.dp, bottom = 8.5.dp)
                .fillMaxWidth()
                .height(67.dp)
                .padding(top = 5.dp),
            verticalAlignment = Alignment.Top
        ) {
            MineAssetAmountColumn(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_welfare_coin,
                label = stringResource(R.string.mine_my_flower_coins),
                value = (walletInfo?.safeCoinBalance ?: 0).toString(),
                emphasized = false,
                labelStyle = noFontPadding
            )

            VerticalDivider(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .height(24.dp),
                thickness = 1.dp,
                color = white.copy(alpha = 0.5f)
            )

            MineAssetAmountColumn(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_mine_asset_balance,
                label = stringResource(R.string.mine_my_balance),
                value = "%.2f".format(walletInfo?.safeCashBalance ?: 0.0),
                emphasized = true,
                labelStyle = noFontPadding
            )
        }
    }
}

/**
 * One icon, label and amount stack; emphasized switches to smaller, SemiBold text.
 */
@Composable
private fun MineAssetAmountColumn(
    modifier: Modifier,
    iconRes: Int,
    label: String,
    value: String,
    emphasized: Boolean = false,
    labelStyle: TextStyle
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Center) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                contentScale = ContentScale.FillBounds
            )
            Spacer(modifier = Modifier.width(6.dp))
            // Line height matches font size to keep the label no taller than its text.
            Text(
                text = label,
                color = white,
                fontSize = if (emphasized) 10.sp else 11.sp,
                lineHeight = if (emphasized) 10.sp else 11.sp,
                style = labelStyle
            )
        }

        Spacer(modifier = Modifier.height(1.dp))
        // Line height equals font size and is trimmed on both sides, so the amount adds no space
        // above or below its glyphs.
        Text(
            text = value,
            color = white,
            fontSize = if (emphasized) 20.sp else 23.sp,
            fontWeight = if (emphasized) FontWeight.SemiBold else FontWeight.Bold,
            style = TextStyle(
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Center,
                    trim = LineHeightStyle.Trim.Both
                )
            ),
            lineHeight = if (emphasized) 20.sp else 23.sp
        )
    }
}
