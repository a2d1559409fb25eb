/*
 * Shows the teen-mode introduction page, with an illustration, a heading and explanatory text
 * stacked at the top and one button pinned to the bottom. The on/off state comes from the view
 * model's teenMode flow. That state sets the button label and picks which password route to open.
 * Nothing on this screen changes the state itself; it only navigates.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.theme.AppTypography

import com.lc.lc_484.viewmodel.MineViewModel

@Composable
fun TeenageModeScreen(modifier: Modifier = Modifier, model: MineViewModel = hiltViewModel()) {
    // The controller comes from a composition local, so this screen must be composed under a
    // provider of LocalNavController.
    val navController = LocalNavController.current

    // Lifecycle-aware collection stops updates while the screen is below STARTED; each new value
    // recomposes both the label and the click branch.
    val isTeenModeEnabled by model.teenMode.collectAsStateWithLifecycle()

    AppScaffold(
        title = stringResource(R.string.teen_mode_title),
        showBack = true,
        bottomBar = {}
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 16.dp)
        ) {
            // The Column and the button are both children of the Box, so they overlap. Long intro
            // text can run beneath the bottom-aligned button instead of pushing it down.
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                // The image has a fixed 164 by 177 dp size and is centred horizontally inside the
                // column.
                Image(
                    painter = painterResource(id = R.drawable.img_teenage),
                    contentDescription = "",
                    modifier = Modifier
                        .width(164.dp)
                        .height(177.dp)
                        .align(Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = stringResource(R.string.teen_mode_intro_title),
                    style = AppTypography.black3TextStyle.copy(fontSize = 20.sp),
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = stringResource(R.string.teen_mode_intro_content),
                    style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp),
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }

            // The label and onClick read the same isTeenModeEnabled value, so the shown text
            // always matches the route the click chooses.
            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .align(Alignment.BottomCenter),
                text = if (isTeenModeEnabled) stringResource(R.string.teen_mode_disable) else stringResource(
                    R.string.teen_mode_enable
                ),
                onClick = {
                    // Turning the mode off needs the existing password, turning it on sets one
                    if (isTeenModeEnabled) {
                        // Both branches open the same TeenagePassword screen and differ only in
                        // the string passed to createRoute.
                        navController.navigate(Screen.TeenagePassword.createRoute("VERIFY"))
                    } else {
                        navController.navigate(Screen.TeenagePassword.createRoute("SET"))
                    }
                }
            )
        }
    }
}
