package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.SignInData
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.AppReviewMode
import com.lc.lc_484.viewmodel.WelfareCenterViewModel

/**
 * 签到 + 金币块：人物图叠在内容之上，
 * 金币显示在签到区域上方。
 */
@Composable
private fun SignInHeaderSection(
    info: WalletInfo?,
    list: List<SignInData>,
    model: WelfareCenterViewModel,
) {
    val nav = LocalNavController.current
    val imageTargetHeight = 140.dp
    val signButtonHeight = 40.dp
    val coinSectionHeight = 78.dp
    // With the current sizes this is 140 - 40 - 78 - 8 = 14dp. It is clamped at 0 so that larger
    // coin or button heights never give a negative spacer.
    val topSpacerHeight =
        (imageTargetHeight - signButtonHeight - coinSectionHeight - 8.dp).coerceAtLeast(0.dp)
    // Without wallet info the balance shows 0.
    val coinBalance = info?.safeCoinBalance ?: 0
    // A null handler leaves the coin block without any click modifier when the wallet balance is
    // hidden.
    val onCoinClick: (() -> Unit)? = if (!AppReviewMode.shouldShowWalletBalance()) {
        null
    } else {
        // Keyed on nav, so recompositions reuse the same lambda until the nav controller changes.
        remember(nav) {
            {
                nav.navigate(Screen.MyWallet.route)
            }
        }
    }
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.Transparent),
        contentAlignment = Alignment.TopStart,
    ) {
        // zIndex 2 draws the character above the Column (zIndex 1), so the image overlaps the coin
        // block and sign card.
        Image(
            painter = painterResource(R.drawable.img_welfare_sign_character),
            contentDescription = "",
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 10.dp)
                    .size(width = 153.dp, height = imageTargetHeight)
                    .zIndex(2f),
            contentScale = ContentScale.Fit,
        )

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent)
                    .zIndex(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This offset sits before the coin block, so the coin block and the card start lower
            // in the Column.
            Spacer(modifier = Modifier.height(topSpacerHeight))
            WelfareCoinBalance(
                coinNum = coinBalance,
                onClick = onCoinClick,
                modifier = Modifier.padding(start = 12.dp, bottom = 8.dp),
            )
            SignCard(
                list = list,
                model = model,
            )
        }
    }
}

/** 签到区域上方独立金币块（左对齐，可点击时无水波纹） */
@Composable
private fun WelfareCoinBalance(
    coinNum: Int,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // An unchanged Modifier is used when there is no handler, so the block is not clickable.
    val clickMod =
        if (onClick != null) {
            with(ClickableModifiers) { Modifier.onClickNoRipple(onClick = onClick) }
        } else {
            Modifier
        }
    Column(
        modifier =
            modifier
                .then(clickMod),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.welfare_flower_coin_label),
            style = AppTypography.black3TextStyle.copy(
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = "$coinNum",
            style = AppTypography.black3TextStyle.copy(
                color = Color.Black,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}
