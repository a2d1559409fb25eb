/*
 * Builds a full-screen login page: a gradient backdrop, an optional header and an optional back
 * button are stacked in a Box, and over them a column shows the logo, the app name, a form area
 * and a bottom slot. The form area gets whatever height is left after the fixed parts. It scrolls
 * from the top unless isCentered is set, in which case the content is centered and does not
 * scroll.
 */
package com.lc.lc_484.ui.component.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ui.component.LoginGradientBackground
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.White_f7

@Composable
fun LoginPageLayout(
    modifier: Modifier = Modifier,
    showBackButton: Boolean = false,
    onBackClick: (() -> Unit)? = null,
    isCentered: Boolean = false,
    header: @Composable () -> Unit = {},
    bottomContent: @Composable () -> Unit = {},
    content: @Composable () -> Unit,
) {
    val localNavController = LocalNavController.current
    // When the caller passes no onBackClick, the button pops the back stack of the controller
    // provided by LocalNavController.
    val backToLogin: () -> Unit = onBackClick ?: {
        localNavController.popBackStack()
    }
    // The scroll state is remembered on every composition, even when isCentered, but only the
    // scrolling layout reads it.
    val formVerticalScrollState = rememberScrollState()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(White_f7),
        contentAlignment = Alignment.TopStart
    ) {
        // Later children of a Box draw above earlier ones, so the header and back button sit over
        // the gradient.
        LoginGradientBackground()
        header()

        if (showBackButton) {
            // statusBarsPadding keeps the button below the status bar, and loginPageBackIconLambda
            // supplies its icon.
            IconButton(
                onClick = backToLogin,
                modifier = Modifier
                    .statusBarsPadding()
                    .align(Alignment.TopStart)
                    .padding(start = 4.dp, top = 0.dp),
                content = loginPageBackIconLambda
            )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // These two spacers leave 80dp above the logo.
            Spacer(modifier = Modifier.height(40.dp))
            Spacer(modifier = Modifier.height(40.dp))

            Image(
                painter = painterResource(R.mipmap.logo_red),
                contentDescription = stringResource(R.string.desc_app_logo),
                modifier = Modifier.size(88.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = stringResource(R.string.login_app_name_display),
                color = Black_3,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // weight(1f) gives this box only the height left after the logo, title, spacers and
            // bottomContent, so verticalScroll gets a bounded viewport. When isCentered is true
            // there is no scroll, so taller content must fit in that space.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .then(
                        if (isCentered) Modifier else Modifier.verticalScroll(formVerticalScrollState)
                    ),
                contentAlignment = if (isCentered) Alignment.Center else Alignment.TopCenter
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 28dp top and 16dp bottom gaps apply only in scrolling mode, so centered
                    // content is not pushed off center.
                    if (!isCentered) {
                        Spacer(modifier = Modifier.height(28.dp))
                    }
                    content()
                    if (!isCentered) {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
            // bottomContent sits outside the scroll area and stays fixed below it, with 64dp kept
            // under it inside the navigation bar inset.
            Spacer(modifier = Modifier.height(12.dp))
            bottomContent()
            Spacer(modifier = Modifier.height(64.dp))
        }
    }
}
