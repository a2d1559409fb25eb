/*
 * Shows a two-button AlertDialog only while show is true. The caller keeps that flag and must
 * clear it in onAllow and onCancel, because the dialog never hides itself.
 */
package com.lc.lc_484.ui.component

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.red_E93A36

/**
 * 权限说明弹窗：在请求系统权限之前说明用途。
 * onAllow continues to the system prompt; onCancel and a tap outside drop the request.
 */
@Composable
fun PermissionRationaleDialog(
    show: Boolean,
    title: String,
    content: String,
    onAllow: () -> Unit,
    onCancel: () -> Unit
) {
    if (!show) return
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(text = title) },
        text = { Text(text = content) },
        confirmButton = {
            TextButton(onClick = onAllow) {
                // Allow uses the red accent and Cancel uses gray, so the action that leads on to
                // the system prompt stands out.
                Text(text = stringResource(R.string.action_allow), color = red_E93A36)
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                Text(text = stringResource(R.string.action_cancel), color = gray_6)
            }
        }
    )
}
