/*
 * Builds the settings page: a scrolling list of menu entries that navigate to other screens, a
 * logout button pinned to the bottom, and a confirmation dialog for clearing the cache. Two flags
 * from shared collectors decide which entries appear, and the teen-mode entry shows its label from
 * the view model's state. Confirming the dialog calls clearCache, which deletes cache and database
 * directories through the recursive deleteDir and then calls restartApp. Logout only clears login
 * state and moves to the login screen after the auth model reports success.
 */
package com.lc.lc_484.ui.page

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.localNavController
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.MenuItemView
import com.lc.lc_484.ui.component.collectHidePayment
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AuthViewModel
import com.lc.lc_484.viewmodel.MineViewModel
import java.io.File

@Composable
fun SettingScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel(),
    authModel: AuthViewModel = hiltViewModel(),
) {
    val navController = localNavController.current
    val context = LocalContext.current
    // Local dialog flag read by the dialog below; the menu entry sets it true and the dismiss,
    // cancel and confirm callbacks set it false.
    var showClearCacheDialog by remember { mutableStateOf(false) }
    val teenModeState = model.teenMode.collectAsStateWithLifecycle()
    val hidePayment = collectHidePayment()
    // Example: with showNovel false and hidePayment true, the grouped card below shows only
    // account security and clear cache.
    val showNovel = collectShouldShowNovel()

    AppScaffold(
        title = stringResource(R.string.setting_title)
    ) {
        // The list fills the box and the logout button is aligned over its bottom edge, so the
        // button stays in place while the list scrolls.
        Box(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    MenuItemView(
                        fun_name = stringResource(R.string.setting_item_personal_info),
                        onClick = remember(navController) { { navController.navigate(Screen.ModifyUserInfo.route) } }
                    )
                }

                item {
                    // These entries share one rounded background, so each one passes
                    // showBackground = false to avoid drawing its own.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .roundedBackground()
                    ) {
                        if (showNovel) {
                            MenuItemView(
                                fun_name = stringResource(R.string.setting_item_font_size),
                                showBackground = false,
                                onClick = remember(navController) { { navController.navigate(Screen.ModifyFontSize.route) } }
                            )
                        }
                        if (!hidePayment) {
                            MenuItemView(
                                fun_name = stringResource(R.string.setting_item_pay_setting),
                                showBackground = false,
                                onClick = remember(navController) { { navController.navigate(Screen.PaySetting.route) } }
                            )
                        }
                        MenuItemView(
                            fun_name = stringResource(R.string.setting_item_account_security),
                            showBackground = false,
                            onClick = remember(navController) { { navController.navigate(Screen.AccountSecurity.route) } }
                        )
                        if (showNovel) {
                            MenuItemView(
                                fun_name = stringResource(R.string.setting_item_teen_mode),
                                value = if (teenModeState.value) {
                                    stringResource(R.string.setting_status_enabled)
                                } else {
                                    stringResource(R.string.setting_status_disabled)
                                },
                                showBackground = false,
                                onClick = remember(navController) { { navController.navigate(Screen.TeenageMode.route) } }
                            )
                        }
                        MenuItemView(
                            fun_name = stringResource(R.string.setting_item_clear_cache),
                            showBackground = false,
                            onClick = remember { { showClearCacheDialog = true } }
                        )
                    }
                }

                item {
                    MenuItemView(
                        fun_name = stringResource(R.string.setting_item_about),
                        onClick = remember(navController) { { navController.navigate(Screen.About.route) } }
                    )
                }
            }

            ConfirmButton(
                text = stringResource(R.string.setting_logout),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .height(44.dp)
                    .align(Alignment.BottomCenter),
                onClick = remember(authModel, navController) {
                    {
                        // A failed logout returns early, leaving the user on this screen with the
                        // login state untouched.
                        authModel.logout(onResult = { success ->
                            if (!success) return@logout
                            authModel.clearLoginState()
                            navController.navigate(Screen.Login.route) {
                                // Pops the back stack up to and including the destination with id
                                // 0 before the login route is pushed.
                                popUpTo(0) { inclusive = true }
                            }
                        })
                    }
                },
            )
        }

        // Sits outside the box but inside the scaffold content, and its visibility follows only
        // showClearCacheDialog.
        SimpleCenterDialog(
            visible = showClearCacheDialog,
            onDismiss = remember { { showClearCacheDialog = false } },
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.setting_clear_cache_title),
                        style = AppTypography.black3TextStyle.copy(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    Spacer(modifier = Modifier.height(21.dp))
                    Text(
                        text = stringResource(R.string.setting_clear_cache_message),
                        style = AppTypography.black3TextStyle.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400
                        )
                    )
                    Spacer(modifier = Modifier.height(36.dp))
                    DialogButtonGroup(
                        cancelText = stringResource(R.string.action_i_think_again),
                        confirmText = stringResource(R.string.setting_clear_cache_confirm),
                        onCancel = remember { { showClearCacheDialog = false } },
                        onConfirm = remember(context) {
                            {
                                // Runs on the click thread; when the restart succeeds the process
                                // is killed, so the reset on the next line only matters when
                                // clearCache returns after catching an exception.
                                clearCache(context)
                                showClearCacheDialog = false
                            }
                        },
                    )
                }
            }
        )
    }
}

/**
 * 清理缓存
 */
private fun clearCache(context: Context) {
    // All steps share one try block, so an exception in any step skips every later step, including
    // the toast and the restart.
    try {
        // 清理内部缓存目录
        deleteDir(context.cacheDir)

        // 清理外部缓存目录（如果有）
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // Only attempted when primary external storage reports mounted; the boolean results of
            // deleteDir are ignored here.
            deleteDir(context.externalCacheDir)
        }

        // 清理数据库目录
        val imageDir = File(context.filesDir.parent, "databases")
        deleteDir(imageDir)

        // The toast is shown before restartApp, which ends the process.
        ToastUtils.showToast(context.getString(R.string.toast_cache_cleared_restart))
        // 重启应用
        restartApp(context)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 递归删除目录
 */
private fun deleteDir(dir: File?): Boolean {
    // A null or non-directory argument skips the recursion and falls straight to the final delete.
    if (dir != null && dir.isDirectory) {
        val children = dir.list()
        // list() can return null, for example on an I/O error, in which case no children are
        // visited.
        if (children != null) {
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                // Stops at the first child that cannot be deleted and returns false without trying
                // the remaining children or the directory itself.
                if (!success) {
                    return false
                }
            }
        }
    }
    // Deletes the file or the now-emptied directory, and returns false when dir is null.
    return dir?.delete() ?: false
}

/**
 * 重启应用
 */
private fun restartApp(context: Context) {
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
    // NEW_TASK allows starting an activity from a context that may not be an activity, and
    // CLEAR_TOP clears activities above the launch activity if it is already in the task.
    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
    // Killing the current process after scheduling the launch intent means the app starts again in
    // a new process, with none of the in-memory state kept.
    android.os.Process.killProcess(android.os.Process.myPid())
}
