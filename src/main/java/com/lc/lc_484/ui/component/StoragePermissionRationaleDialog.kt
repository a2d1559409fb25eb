package com.lc.lc_484.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R

@Composable
fun StoragePermissionRationaleDialog(
    showDialog: Boolean,
    onAllow: () -> Unit,
    onCancel: () -> Unit
) {
    // Supplies the storage title and message; visibility and both callbacks pass through
    // unchanged.
    PermissionRationaleDialog(
        showDialog = showDialog,
        title = stringResource(id = R.string.dialog_storage_permission_title),
        message = stringResource(id = R.string.dialog_storage_permission_content),
        onAllow = onAllow,
        onCancel = onCancel
    )
}
