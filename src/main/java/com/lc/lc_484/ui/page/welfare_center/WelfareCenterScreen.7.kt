package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.model.response.SignInData
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Red_E93A36

/**
 * One day in the sign-in strip: a coin icon, a pill with the reward, and a day label. A missing
 * reward shows as 0 rather than an empty pill.
 */
@Composable
private fun SignInRewardNode(
    data: SignInData,
    size: Dp,
    isToday: Boolean,
    index: Int,
    modifier: Modifier = Modifier,
) {
    // Signed days show the actual reward when known; the rest show the projected one.
    val reward = if (isSignInNodeActive(data)) data.actualReward ?: data.projectedReward ?: 0 else data.projectedReward ?: 0
    val dayLabel = if (isToday) {
        stringResource(com.lc.lc_484.R.string.welfare_day_today)
    } else {
        // index is zero-based, so index 0 shows as day 1. Today's node replaces its ordinal with
        // the "today" label.
        stringResource(com.lc.lc_484.R.string.welfare_day_nth, index + 1)
    }
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Image(
            painter = painterResource(com.lc.lc_484.R.drawable.ic_welfare_coin),
            contentDescription = stringResource(com.lc.lc_484.R.string.welfare_reward_icon_desc),
            modifier = Modifier.size(size),
            contentScale = ContentScale.Fit,
        )
        // The radius of 999.dp is larger than half the pill's height, so both ends stay fully
        // round as the reward text grows.
        Box(
            modifier = Modifier
                .padding(top = 2.dp)
                .background(Color(0xFFFFEFE7), RoundedCornerShape(999.dp))
                .padding(horizontal = 4.dp, vertical = 3.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = reward.toString(),
                maxLines = 1,
                style = AppTypography.black3TextStyle.copy(
                    color = Red_E93A36,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                ),
            )
        }
        Text(
            text = dayLabel,
            modifier = Modifier
                .padding(top = 2.dp),
            maxLines = 1,
            style = AppTypography.black3TextStyle.copy(
                color = if (isToday) Red_E93A36 else Color(0xFF999999),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            ),
        )
    }
}

/**
 * Only signed == 1 counts as signed; any other value falls back to the projected reward.
 */
private fun isSignInNodeActive(item: SignInData): Boolean = item.signed == 1
