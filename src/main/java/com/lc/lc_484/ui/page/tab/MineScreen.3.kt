package com.lc.lc_484.ui.page.tab

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.CustomerServiceContactType
import com.lc.lc_484.utils.CustomerServiceUtils
import com.lc.lc_484.utils.IntentUtils
import com.lc.lc_484.utils.ToastUtils

/**
 * Dialog body for contacting support. The title, the prompt and the confirm button follow whether
 * the contact reads as an email address or a phone number.
 */
@Composable
private fun ContactServiceDialogContent(
    context: Context,
    contact: String,
    onClose: () -> Unit,
) {
    // Keyed on contact, so the type is worked out again only when the contact string changes, not
    // on every recomposition.
    val contactType = remember(contact) { CustomerServiceUtils.getContactType(contact) }
    val promptRes = when (contactType) {
        CustomerServiceContactType.Email -> R.string.mine_contact_email_prompt
        CustomerServiceContactType.Phone -> R.string.mine_contact_phone_prompt
        // A contact of unknown type uses the email wording for the prompt.
        CustomerServiceContactType.Unknown -> R.string.mine_contact_email_prompt
    }
    val confirmTextRes = when (contactType) {
        CustomerServiceContactType.Email -> R.string.mine_contact_email_action
        CustomerServiceContactType.Phone -> R.string.mine_contact_phone_action
        // The confirm label falls back to the email action in the same way as the prompt.
        CustomerServiceContactType.Unknown -> R.string.mine_contact_email_action
    }
    // A blank contact keeps the dialog open and only shows a toast
    val confirmAction = {
        when {
            contact.isBlank() -> ToastUtils.showToast(context, R.string.mine_customer_service_contact_empty)
            else -> {
                // The dialog is closed before the email or dial intent is started, so it is
                // already gone when the other app opens.
                onClose()
                when (contactType) {
                    CustomerServiceContactType.Email -> IntentUtils.sendEmail(context, contact)
                    CustomerServiceContactType.Phone -> IntentUtils.dialPhoneNumber(context, contact)
                    CustomerServiceContactType.Unknown -> ToastUtils.showToast(context, R.string.mine_customer_service_contact_empty)
                }
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.mine_contact_service),
            style = AppTypography.black3TextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        )
        Spacer(modifier = Modifier.height(26.dp))
        Text(
            text = stringResource(promptRes),
            style = AppTypography.black3TextStyle.copy(fontSize = 13.sp, fontWeight = FontWeight.Normal)
        )
        Spacer(modifier = Modifier.height(10.dp))
        // A blank contact shows the empty-contact message here instead of an empty line.
        Text(
            text = contact.ifBlank { stringResource(R.string.mine_customer_service_contact_empty) },
            style = AppTypography.black3TextStyle.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold)
        )
        Spacer(modifier = Modifier.height(43.dp))
        DialogButtonGroup(
            dismissText = stringResource(R.string.action_cancel),
            confirmText = stringResource(confirmTextRes),
            onDismiss = onClose,
            onConfirm = confirmAction,
        )
    }
}
