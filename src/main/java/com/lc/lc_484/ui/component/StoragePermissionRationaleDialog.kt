/*
 * Shows the storage-permission rationale by passing localized title and content strings to
 * PermissionRationaleDialog, with onConfirm as its allow action and onDismiss as its cancel
 * action.
 */
package com.lc.lc_484.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R

@Composable
fun StoragePermissionRationaleDialog(
    show: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    PermissionRationaleDialog(
        show = show,
        title = stringResource(id = R.string.dialog_storage_permission_title),
        content = stringResource(id = R.string.dialog_storage_permission_content),
        onAllow = onConfirm,
        onCancel = onDismiss
    )
}
