/*
 * Holds fixed composable lambdas for a recommend-reward screen: two button labels, a
 * storage-permission dialog title and body, an invite-record label and a full-size background
 * image. Each lambda is created once on the object, so callers pass the same instance on every
 * recomposition instead of building a new one.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.AppTypography

internal object RecommendRewardScreenSingletons {
    /**
     * The RowScope receiver lets this go straight into a button's content slot, and the label is
     * read from string resources.
     */
    val GoSettingsButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_go_settings))
    }
    val CancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_cancel))
    }
    val StoragePermissionTitleLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.dialog_storage_permission_title))
    }
    val StoragePermissionDeniedContentLambda: @Composable () -> Unit = {
        Text(
            stringResource(R.string.dialog_storage_permission_denied_content),
        )
    }
    val InviteRecordButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.invite_record),
            style = AppTypography.black3TextStyle.copy(fontSize = 14.sp)
        )
    }
    /**
     * Crop scales the image to cover the whole area and trims any overflow rather than leaving
     * gaps. A null description marks it as decoration for accessibility services.
     */
    val BackgroundImageLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.bg_recommend_reward),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
