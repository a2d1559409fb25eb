/*
 * Keeps the text pieces of a permission dialog as shared composable lambdas. The title and body
 * take no receiver, while the "go to settings" and "cancel" labels take a RowScope receiver, as
 * button content does. Each lambda reads its string resource only when it is composed, so the text
 * follows the current locale.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R

object ComposableSingletonsCommonMediaRegisterKt {
    internal val permissionDialogTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.dialog_permission_title))
    }

    internal val permissionDialogText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.dialog_permission_content))
    }

    internal val goSettingsLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_go_settings))
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_cancel))
    }
}
