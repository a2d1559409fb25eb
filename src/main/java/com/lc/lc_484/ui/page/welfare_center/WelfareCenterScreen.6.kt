package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.SignInData
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.PillButtonStyles
import com.lc.lc_484.viewmodel.WelfareCenterViewModel
import unnamed.DateTimeUtils

// Sign-in card: streak title, the row of daily sign-in rewards and the sign-in button.
@Composable
private fun SignCard(
    list: List<SignInData>,
    model: WelfareCenterViewModel,
    modifier: Modifier = Modifier
) {
    val todaySignInData by model.todaySignInData.collectAsStateWithLifecycle()

    // The first value is the button's string resource id and the second is a disabled flag.
    val signInButtonPair by model.signInButtonState.collectAsStateWithLifecycle()
    val signButtonResId = signInButtonPair.first
    val isSignInDisabled = signInButtonPair.second
    // Recomputed on every recomposition. Today and past days are found by matching this string
    // against SignInData.date.
    val currentDate =
        DateTimeUtils.timestampToDate(
            DateTimeUtils.currentTimestampMillis()
        )
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(4.dp, RoundedCornerShape(16.dp))
                .roundedBackground(
                    cornerRadius = 16.dp
                )
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            // Before today's data arrives, the streak shows 0 days.
            Text(
                text = stringResource(
                    R.string.welfare_sign_in_streak,
                    todaySignInData?.safeSignedDays ?: 0
                ),
                style = AppTypography.black3TextStyle.copy(
                    color = Color(0xFF141414),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            //是否显示
            if (list.isNotEmpty()) {
                // The spacer sits inside the check, so an empty list leaves one gap above the
                // button instead of two.
                Spacer(Modifier.height(16.dp))
                SignInProgressSection(list, currentDate)
            }
            Spacer(Modifier.height(16.dp))
            GradientPillButton(
                text = stringResource(signButtonResId),
                onClick = model::signIn,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                enabled = !isSignInDisabled,
                textStyle = PillButtonStyles.signIn,
                textSize = 16.sp
            )
        }
    }
}

/**
 * Draws one reward node per day and highlights the node whose date equals currentDate.
 */
@Composable
private fun SignInProgressSection(list: List<SignInData>, currentDate: String) {
    val rewardSize = 36.dp

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Dates are compared as strings, so "earlier" only matches calendar order when both sides
        // use the same fixed-width format that currentDate has. Nodes with a null or blank date
        // are never dimmed, and today's node is never dimmed.
        list.forEachIndexed { index, data ->
            val isTodayNode = data.date == currentDate
            // Past days that were not signed are dimmed
            val isExpiredNode = !isTodayNode &&
                    !data.date.isNullOrBlank() &&
                    (data.date ?: "") < currentDate &&
                    !isSignInNodeActive(data)
            // With weight(1f) every node gets an equal share of the row width. Expired nodes are
            // drawn at 30% opacity.
            SignInRewardNode(
                data = data,
                rewardSize = rewardSize,
                isHighlighted = isTodayNode,
                index = index,
                modifier = Modifier
                    .weight(1f)
                    .alpha(if (isExpiredNode) 0.3f else 1f)
            )
        }
    }
}
