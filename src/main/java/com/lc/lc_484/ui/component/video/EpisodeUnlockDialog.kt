/*
 * Shows a centred dialog for unlocking an episode, visible only while show is true and info is
 * non-null. When AppReviewMode allows purchase UI, it uses the buy title and adds a coin image and
 * a price line built from the episode's serial number and price. Otherwise only the unlock title
 * and the buttons appear. While isProcessing is true, dialog dismissal and both buttons are
 * ignored, so repeat confirms or a cancel do nothing until the caller clears the flag.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.AppReviewMode

@Composable
fun EpisodeUnlockDialog(
    show: Boolean,
    info: EpisodeInfo?,
    isProcessing: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (EpisodeInfo) -> Unit
) {
    SimpleCenterDialog(
        visible = show && info != null,
        onDismiss = {
            if (!isProcessing) onDismiss()
        },
        config = DialogConfig()
    ) {
        // Re-checks info inside the content so the rest of the block can use it as non-null; a
        // null info renders nothing.
        info ?: return@SimpleCenterDialog
        val showPurchaseUi = AppReviewMode.shouldShowPurchaseUi()

        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(
                    if (showPurchaseUi) R.string.episode_buy_title else R.string.episode_unlock_title
                ),
                style = AppTypography.black3TextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            )
            if (showPurchaseUi) {
                Spacer(modifier = Modifier.height(16.dp))
                Image(
                    painter = painterResource(id = R.drawable.ic_welfare_coin),
                    contentDescription = stringResource(R.string.episode_unlock_title),
                    modifier = Modifier.size(52.dp)
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = stringResource(R.string.episode_unlock_price, info.safeSerialNo, info.safePrice),
                    style = AppTypography.black3TextStyle.copy(fontSize = 13.sp)
                )
            }
            Spacer(modifier = Modifier.height(23.dp))

            val cancelText = stringResource(R.string.action_cancel)
            val confirmText = stringResource(R.string.action_unlock_confirm)
            // The lambdas check isProcessing as well as passing enabled, so input stays ignored
            // even if DialogButtonGroup still invokes a callback.
            DialogButtonGroup(
                onCancel = { if (!isProcessing) onDismiss() },
                onConfirm = { if (!isProcessing) onConfirm(info) },
                enabled = !isProcessing,
                cancelText = cancelText,
                confirmText = confirmText
            )
        }
    }
}
