/*
 * Shows a centered consent dialog asking the user to accept the user agreement and privacy policy,
 * with the agree and disagree actions supplied by the caller. The navigation controller comes from
 * a composition local and is passed to a helper that builds the body as one annotated string, in
 * which the two agreement names are clickable links. Tapping a link opens the agreement detail
 * screen with the key "user_agreement" or "privacy_policy". Visibility follows showDialog alone,
 * so the caller must set it to false to close the dialog.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.utils.LanguageUtils

/**
 * 隐私协议同意弹窗。
 */
@Composable
fun PrivacyConsentDialog(
    showDialog: Boolean,
    onAgree: () -> Unit,
    onDisagree: () -> Unit
) {
    val navController = LocalNavController.current
    // The dismiss callback is empty, so any dismiss request the dialog reports is ignored and the
    // dialog stays until showDialog changes.
    SimpleCenterDialog(
        visible = showDialog,
        onDismiss = {},
        config = DialogConfig()
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.privacy_consent_title),
                style = AppTypography.black3TextStyle.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W600
                )
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The message is rebuilt on each recomposition, but its link listeners are remembered
            // per navController, so they are reused until the controller changes.
            val privacyConsentMessage = buildPrivacyConsentMessage(navController)
            Text(
                text = privacyConsentMessage,
                textAlign = TextAlign.Start,
                style = AppTypography.gray6TextStyle.copy(
                    fontSize = 14.sp,
                    lineHeight = 22.sp
                )
            )
            Spacer(modifier = Modifier.height(24.dp))
            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                text = stringResource(id = R.string.privacy_consent_agree),
                onClick = onAgree
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Because clickable comes before padding, the 8dp vertical padding is inside the tap
            // area and enlarges the target. The explicit gray_9 color takes precedence over the
            // color in the copied text style.
            Text(
                text = stringResource(id = R.string.privacy_consent_disagree),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onDisagree)
                    .padding(vertical = 8.dp),
                color = gray_9,
                textAlign = TextAlign.Center,
                style = AppTypography.gray6TextStyle.copy(
                    fontSize = 14.sp
                )
            )
        }
    }
}

/**
 * This must be composable because it reads string resources, the current context and remember
 * inside the builder. The text is assembled as intro, service link, connector, privacy link, then
 * outro.
 */
@Composable
private fun buildPrivacyConsentMessage(navController: NavHostController): AnnotatedString = buildAnnotatedString {
    // Both links share this red style, while the plain segments are drawn in black_3.
    val linkStyles = TextLinkStyles(
        style = SpanStyle(color = red_E93A36)
    )
    withStyle(style = SpanStyle(color = black_3)) {
        append(stringResource(id = R.string.privacy_consent_message_intro))
    }
    withLink(
        LinkAnnotation.Clickable(
            tag = "SERVICE",
            styles = linkStyles,
            linkInteractionListener = remember(navController) {
                // Each tap pushes the agreement detail route onto the back stack, and the route
                // differs only by its key.
                LinkInteractionListener {
                    navController.navigate(Screen.AgreementDetail.createRoute("user_agreement"))
                }
            }
        )
    ) {
        append(stringResource(id = R.string.agreement_service))
    }
    // Languages other than Chinese separate words with spaces, so the connector is padded in them.
    val andSeparator = if (LanguageUtils.isChinese(LocalContext.current)) "" else " "
    withStyle(style = SpanStyle(color = black_3)) {
        // For example, if the connector string is "and", non-Chinese locales get " and " between
        // the links, while Chinese gets the connector with no padding.
        append(andSeparator + stringResource(id = R.string.text_and) + andSeparator)
    }
    withLink(
        LinkAnnotation.Clickable(
            tag = "PRIVACY",
            styles = linkStyles,
            linkInteractionListener = remember(navController) {
                LinkInteractionListener {
                    navController.navigate(Screen.AgreementDetail.createRoute("privacy_policy"))
                }
            }
        )
    ) {
        append(stringResource(id = R.string.agreement_privacy))
    }
    withStyle(style = SpanStyle(color = black_3)) {
        // The closing text carries the same black_3 style as the intro, so only the two link names
        // stand out.
        append(stringResource(id = R.string.privacy_consent_message_outro))
    }
}
