/*
 * Holds a composable lambda, created once, that draws the activity-rules label in Black_3 at 14
 * sp; ReservationScreen passes it as the content of its rules TextButton.
 */
package com.lc.lc_484.ui.page.reservation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.Black_3

// Composable lambdas shared by ReservationScreen
internal object ComposableSingletonsReservationScreen {
    val actionRules: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_activity_rules),
            color = Black_3,
            fontSize = 14.sp
        )
    }
}
