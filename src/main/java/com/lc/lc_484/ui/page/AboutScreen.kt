/*
 * Draws an about page with the logo, app name, a version row, a customer-service contact row and
 * two rows that open agreement pages. On first composition it asks MineViewModel to load the
 * contact, but the value shown is read from the app state repository's customerServiceContact
 * flow, so the row changes whenever that flow emits. The contact string is classified once per
 * value by CustomerServiceUtils, and that one result picks both the row label and what a tap does.
 * Both agreement rows are built by the private AboutLinkRow so they share height, background and
 * arrow.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.rememberAppStateRepository
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.AppUtils
import com.lc.lc_484.utils.ClipboardHelper
import com.lc.lc_484.utils.CustomerServiceContactType
import com.lc.lc_484.utils.CustomerServiceUtils
import com.lc.lc_484.utils.IntentUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.MineViewModel

@Composable
fun AboutScreen(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    val mineViewModel: MineViewModel = hiltViewModel()
    // Collection pauses while the lifecycle is below STARTED, and the value can be null, which is
    // why it is passed through orEmpty further down.
    val customerServiceContact by rememberAppStateRepository().customerServiceContact.collectAsStateWithLifecycle()

    // Keyed on Unit, so the load runs once each time the screen enters composition and not on
    // recompositions; leaving and coming back starts it again.
    LaunchedEffect(Unit) {
        mineViewModel.loadCustomerServiceEmail()
    }

    // No snapshot state is read inside the lambda, so derivedStateOf never recomputes and each
    // value is worked out once and kept for as long as this composition lives.
    val versionName by remember { derivedStateOf { AppUtils.getVersionName(context) } }
    val versionCode by remember { derivedStateOf { AppUtils.getVersionCode(context) } }

    AppScaffold(title = stringResource(R.string.about_title)) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(60.dp))
            Image(
                modifier = with(ClickableModifiers) {
                    Modifier
                        .size(100.dp)
                        .align(Alignment.CenterHorizontally)
                        .onClickNoRipple {}
                },
                painter = painterResource(id = R.mipmap.logo_red),
                contentDescription = stringResource(R.string.desc_app_logo)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = stringResource(R.string.about_app_name),
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = Modifier.height(40.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .roundedBackground()
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = stringResource(R.string.about_version),
                    style = AppTypography.black3TextStyle.copy(fontSize = 16.sp),
                )
                Text(
                    text = "$versionName($versionCode)",
                    style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp),
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // A null from the flow becomes an empty string, which the isBlank and ifBlank checks
            // below treat as having no contact.
            val contact = customerServiceContact.orEmpty()
            // Keyed on the contact, so classification reruns only when the string changes, not on
            // every recomposition.
            val contactType = remember(contact) { CustomerServiceUtils.getContactType(contact) }
            // Only Phone gets the phone label; Email, Unknown and any other result fall to the
            // email label, in line with the tap branch that copies anything that is not a phone.
            val contactLabelResId = when (contactType) {
                CustomerServiceContactType.Phone -> R.string.about_phone
                else -> R.string.about_email
            }
            Row(
                modifier = with(ClickableModifiers) {
                    // Padding comes after the click modifier, so the full 44dp row including its
                    // horizontal inset reacts to taps.
                    Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .roundedBackground()
                        .onClickNoRipple {
                            // Phone numbers are dialed, email addresses are copied
                            if (contact.isBlank()) {
                                // A blank contact stops here with a toast, so an empty string is
                                // never dialed or copied.
                                ToastUtils.showToast(context, R.string.mine_customer_service_contact_empty)
                                return@onClickNoRipple
                            }
                            when (contactType) {
                                CustomerServiceContactType.Phone -> IntentUtils.dialPhoneNumber(context, contact)
                                CustomerServiceContactType.Email, CustomerServiceContactType.Unknown -> {
                                    // Email and Unknown share this branch, so an unrecognised
                                    // contact is still copied, under the clipboard label Email.
                                    ClipboardHelper.copyToClipboard(context, contact, "Email")
                                    ToastUtils.showToast(context, R.string.copied_clipboard)
                                }
                            }
                        }
                        .padding(horizontal = 12.dp)
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = stringResource(contactLabelResId),
                    style = AppTypography.black3TextStyle.copy(fontSize = 16.sp),
                )
                Text(
                    text = contact.ifBlank { stringResource(R.string.mine_customer_service_contact_empty) },
                    style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp),
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Each agreement row passes a fixed key to createRoute to build the destination route,
            // and navigation uses the controller taken from the composition local.
            AboutLinkRow(text = stringResource(R.string.about_user_agreement)) {
                navController.navigate(
                    Screen.AgreementDetail.createRoute("user_agreement")
                )
            }

            Spacer(modifier = Modifier.height(12.dp))
            AboutLinkRow(text = stringResource(R.string.about_privacy_policy)) {
                navController.navigate(
                    Screen.AgreementDetail.createRoute("privacy_policy")
                )
            }
        }
    }
}

/**
 * Builds a full-width 44dp rounded row with the given label on the left and a gray arrow on the
 * right, calling onClick when the row is tapped. As in the contact row, padding is applied after
 * the click modifier so the whole row is the tap target. The arrow has a null content description,
 * so accessibility services read only the label text.
 */
@Composable
private fun AboutLinkRow(text: String, onClick: () -> Unit) {
    Row(
        modifier = with(ClickableModifiers) {
            Modifier
                .fillMaxWidth()
                .height(44.dp)
                .roundedBackground()
                .onClickNoRipple { onClick() }
                .padding(horizontal = 12.dp)
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = text,
            style = AppTypography.black3TextStyle.copy(fontSize = 16.sp),
        )
        Image(
            painter = painterResource(R.mipmap.ic_arrow_right_gray),
            contentDescription = null,
        )
    }
}
