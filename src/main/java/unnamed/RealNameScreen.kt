/*
 * Shows a real-name verification screen: a form that collects a name and an ID card number, and
 * over it a status dialog built from the user's stored verification state. The form's button
 * checks both fields in order, then sends a RealNameParam to MineViewModel.realNameAuth and leaves
 * the screen only when that callback reports success. The dialog reads izRealnameAuth from the
 * view model's userInfo flow. Codes "1" and "3" send the user back when confirmed, while "2" and
 * any other value only close the dialog so the form underneath can be used. The two text fields
 * and the dialog flag are local Compose state held by remember.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.request.RealNameParam
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.IDCardUtils
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.MineViewModel

@Composable
fun RealNameScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel()
) {
    // The nav controller supplies the context for every toast string and is the target of both
    // back navigations.
    val controller = localNavController.current
    // userInfo stays null until the view model has a value, and it is only collected while the
    // lifecycle is at least STARTED. Each new value recomposes the screen, refreshing the dialog's
    // status text and rows.
    val userInfo by model.userInfo.collectAsStateWithLifecycle()
    // The initial value is computed once, inside remember, so later userInfo updates neither open
    // nor close the dialog. If userInfo is still null on first composition, null != "0" is true
    // and the dialog starts visible. Only a status of exactly "0" starts it hidden.
    var showDialog by remember {
        mutableStateOf(userInfo?.izRealnameAuth != "0")
    }

    // remember keeps typed input across recompositions but not across activity recreation, because
    // this is not rememberSaveable.
    var realName by remember { mutableStateOf("") }
    var idCard by remember { mutableStateOf("") }


    LaunchedEffect(Unit) {
    }
    AppScaffold(
        title = stringResource(R.string.real_name_title),
        showBack = true,
        actions = {}
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The heading always shows the not-verified string whatever the stored status
                    // is. The actual status appears only in the dialog.
                    Text(
                        text = stringResource(R.string.real_name_status_not_verified),
                        fontWeight = FontWeight(500),
                        fontSize = 20.sp,
                        color = Color(0xFF00193B)
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = stringResource(R.string.real_name_benefit_desc),
                        style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
                    )
                }
                Image(
                    painter = painterResource(id = R.mipmap.ic_realname),
                    contentDescription = stringResource(R.string.desc_real_name_auth),
                    modifier = Modifier.width(74.dp).height(66.dp)
                )
            }
            Spacer(Modifier.height(20.dp))

            // roundedBackground comes before padding, so the 16/20 dp padding insets the form
            // contents inside whatever that modifier draws.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .roundedBackground()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.real_name_verify_prompt),
                    textAlign = TextAlign.Center,
                    style = AppTypography.black3TextStyle.copy(fontSize = 16.sp),
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.real_name_verify_once_prompt),
                    textAlign = TextAlign.Center,
                    style = AppTypography.gray9TextStyle.copy(fontSize = 11.sp),
                )
                Spacer(Modifier.height(28.dp))
                Text(
                    text = stringResource(R.string.real_name_label),
                    style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight(400)),
                )
                Spacer(Modifier.height(8.dp))
                // This is a controlled field. Its value is realName, and the lambda writes each
                // edit back. Without the write-back, typing would not change the text shown.
                SimpleTextField(
                    realName,
                    { realName = it },
                    placeholder = stringResource(R.string.hint_input_real_name),
                )
                Spacer(Modifier.height(24.dp))
                Text(
                    text = stringResource(R.string.real_name_id_card_label),
                    style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight(400)),
                )
                Spacer(Modifier.height(8.dp))
                SimpleTextField(
                    idCard,
                    { idCard = it },
                    placeholder = stringResource(R.string.hint_input_id_card),
                )
                Spacer(Modifier.height(32.dp))
                ConfirmButton(
                    Modifier
                        .height(44.dp)
                        .fillMaxWidth(),
                    stringResource(R.string.action_verify_now)
                ) {
                    // The checks run in order and stop at the first failure, showing exactly one
                    // toast. With both fields empty, only the name prompt appears. The ID card
                    // format check is reached only when both fields are non-empty.
                    if (realName.isEmpty()) {
                        ToastUtils.showToast(controller.context.getString(R.string.hint_input_real_name))
                        return@ConfirmButton
                    }
                    if (idCard.isEmpty()) {
                        ToastUtils.showToast(controller.context.getString(R.string.hint_input_id_card))
                        return@ConfirmButton
                    }
                    if (!IDCardUtils.isValidIdCard(idCard)) {
                        ToastUtils.showToast(controller.context.getString(R.string.toast_id_card_invalid))
                        return@ConfirmButton
                    }
                    // The toast and back navigation live inside the callback, so the screen stays
                    // open until realNameAuth reports success; a refusal keeps it open.
                    model.realNameAuth(RealNameParam(realName, idCard)) { success ->
                        if (!success) return@realNameAuth
                        // This line is reached only for a successful submission. It confirms the
                        // submission, then leaves the screen through NavControllerUtils rather
                        // than calling the controller directly.
                        ToastUtils.showToast(controller.context.getString(R.string.toast_real_name_submitted))
                        NavControllerUtils.popBackStack(controller)
                    }
                }
            }
        }
        // dismissOnClickOutside = false means a tap outside does not hide the dialog. It closes
        // only through onDismiss or through its own button, and both set showDialog to false.
        SimpleCenterDialog(
            visible = showDialog,
            onDismiss = { showDialog = false },
            config = DialogConfig(dismissOnClickOutside = false)
        ) {
            // When userInfo or its status is null, the fallback is the Int 0, which matches none
            // of the string branches below. The result is the unknown text, the confirm label, and
            // a button that only closes the dialog.
            val status = userInfo?.izRealnameAuth ?: 0
            // The mapping is "1" verified, "2" rejected, "3" reviewing, and anything else unknown.
            // This includes "0", although with "0" the dialog normally starts hidden.
            val statusText = when (status) {
                "1" -> stringResource(R.string.real_name_status_verified)
                "2" -> stringResource(R.string.real_name_status_rejected)
                "3" -> stringResource(R.string.real_name_status_reviewing)
                else -> stringResource(R.string.real_name_status_unknown)
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = statusText,
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(500)
                    )
                )
                Spacer(Modifier.height(24.dp))
                Image(
                    painter = painterResource(id = R.mipmap.ic_realname_dialog),
                    contentDescription = stringResource(R.string.desc_real_name_auth),
                    modifier = Modifier.width(177.dp).height(112.dp)
                )
                Spacer(Modifier.height(24.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.real_name_label),
                        style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp)
                    )
                    // The name and ID values come from userInfo's safe fields, not from the form.
                    // They show an empty string while userInfo is null.
                    Text(
                        text = userInfo?.safeRealName ?: "",
                        style = AppTypography.black3TextStyle.copy(fontSize = 16.sp)
                    )
                }
                Spacer(Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.real_name_id_card_label),
                        style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp)
                    )
                    Text(
                        text = userInfo?.safeIdCardNo ?: "",
                        style = AppTypography.black3TextStyle.copy(fontSize = 16.sp)
                    )
                }
                Spacer(Modifier.height(32.dp))
                // Only status "2" (rejected) gets the modify label, and every other status gets
                // confirm. The label is chosen from the same status value the click handler tests.
                ConfirmButton(
                    Modifier
                        .height(44.dp)
                        .fillMaxWidth(),
                    text = stringResource(
                        if (status == "2") {
                            R.string.action_modify
                        } else {
                            R.string.action_confirm
                        }
                    )
                ) {
                    // The dialog is hidden first, so every status closes it. Verified ("1") and
                    // reviewing ("3") then leave the screen, since there is nothing to resubmit.
                    // Rejected ("2") and unknown stay on the form so the user can enter new
                    // details.
                    showDialog = false
                    if (status == "1" || status == "3") {
                        controller.popBackStack()
                    }
                }
            }
        }
    }
}
