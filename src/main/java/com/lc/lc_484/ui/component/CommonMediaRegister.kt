/*
 * Hooks a PhotoComponent's gallery and camera results to one callback and shows a settings dialog
 * when permission is refused. A refusal sets a remembered flag; while the flag is true the dialog
 * is composed, and either button or a dismiss clears it. The confirm button opens the app's
 * details page in system settings, where the user can grant the permission.
 */
package com.lc.lc_484.ui.component

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.lc.lc_484.utils.PhotoComponent
import com.lc.lc_484.utils.PictureResult
import timber.log.Timber

/**
 * 注册相册/拍照回调的通用入口。
 * Registers the shared PhotoComponent's launchers with [callback] for both gallery picks and camera
 * shots. When the camera permission is denied for good, a dialog offers the app's system settings.
 */
@Composable
fun CommonMediaRegister(
    component: PhotoComponent = PhotoComponent.instance,
    callback: (PictureResult) -> Unit
) {
    val context = LocalContext.current
    // remember keeps the flag across recompositions but not across configuration changes, so a
    // rotation closes the dialog.
    var showSettingsDialog by remember { mutableStateOf(false) }

    // A granted result leaves the flag alone; only false opens the dialog.
    component.Register(
        galleryCallback = callback,
        takePhotoCallback = callback,
        permissionCallback = { granted ->
            if (!granted) showSettingsDialog = true
        }
    )

    if (showSettingsDialog) {
        AlertDialog(
            onDismissRequest = { showSettingsDialog = false },
            title = ComposableSingletonsCommonMediaRegisterKt.permissionDialogTitle,
            text = ComposableSingletonsCommonMediaRegisterKt.permissionDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        showSettingsDialog = false
                        // 跳转到应用详情页，由用户手动开启权限
                        try {
                            // FLAG_ACTIVITY_NEW_TASK lets the launch work even when context is not
                            // an Activity; the dialog is already closed before the launch.
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.packageName, null)
                                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        } catch (e: Exception) {
                            // If no activity handles the settings intent, the error is only logged
                            // and the user stays on the current screen.
                            Timber.e(e, "open app settings failed")
                        }
                    },
                    content = ComposableSingletonsCommonMediaRegisterKt.goSettingsLabel
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showSettingsDialog = false },
                    content = ComposableSingletonsCommonMediaRegisterKt.cancelLabel
                )
            }
        )
    }
}
