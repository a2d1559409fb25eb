/*
 * Shows the shared permission rationale dialog with the location title and content strings,
 * passing showDialog through as show and mapping confirm to allow and dismiss to cancel.
 */
package com.lc.lc_484.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lc.lc_484.R

@Composable
fun LocationPermissionRationaleDialog(
    showDialog: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    PermissionRationaleDialog(
        show = showDialog,
        title = stringResource(R.string.dialog_location_permission_title),
        content = stringResource(R.string.dialog_location_permission_content),
        onAllow = onConfirm,
        onCancel = onDismiss
    )
}
