/*
 * Keeps each piece of fixed screen content (two button labels, a dialog title and body, an invite
 * record label and a full-size background) as one lambda value, created once when the object is
 * first used. Callers can then pass the same instance on every composition instead of building a
 * new lambda each time. The lambdas hold no state and need no call order. Those with a RowScope
 * receiver can only run inside a row-like slot, such as a Material3 button's content.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.AppTypography

/** Shared composable lambdas used by the recommend reward screen and its storage permission dialog. */
internal object ComposableSingletonsRecommendRewardScreenKt {
    internal val goSettingsLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_go_settings))
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_cancel))
    }

    /**
     * Has no receiver, so it fits slots typed as a plain composable lambda, such as a dialog's
     * title or text.
     */
    internal val storagePermissionDialogTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.dialog_storage_permission_title))
    }

    internal val storagePermissionDeniedText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.dialog_storage_permission_denied_content))
    }

    /**
     * copy keeps every other attribute of black3TextStyle and changes only the font size, to 14sp.
     */
    internal val inviteRecordLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.invite_record),
            style = AppTypography.black3TextStyle.copy(fontSize = 14.sp)
        )
    }

    /**
     * Crop keeps the aspect ratio while filling the whole area, trimming any overflow. A null
     * contentDescription marks the image as decorative for accessibility services.
     */
    internal val recommendRewardBackground: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.bg_recommend_reward),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
