/*
 * Runs a four-digit PIN keypad for teen mode, with one of four flows chosen by the mode string:
 * setting a new PIN (SET then CONFIRM), verifying it to switch the mode off, exiting, or unlocking
 * the time limit. NumberPad appends digits to the password state, and PasswordDots shows how many
 * have been entered. A LaunchedEffect keyed on password acts once four digits are present and
 * compares them with the "teenagePassword" value held in SPUtil. On success it updates the stored
 * values, resets TeenageModeHelper's time, shows a toast and navigates. currentMode can change
 * inside the screen, which also changes the title and hint.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.utils.TeenageModeHelper
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.MineViewModel

/**
 * mode only seeds currentMode: remember has no key, so a later change to the mode argument does
 * not replace the flow already in progress.
 */
@Composable
fun TeenagePasswordScreen(
    mode: String,
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val controller = LocalNavController.current
    val util = SPUtil.getInstance()

    // Holds 0 to 4 digit characters, because onNumberClick refuses to append once four are
    // present.
    var password by remember { mutableStateOf("") }
    // Keeps the first entry from SET until CONFIRM compares the second entry against it.
    var firstPassword by remember { mutableStateOf("") }
    var currentMode by remember { mutableStateOf(mode) }
    // An empty string means no error text is drawn.
    var errorMessage by remember { mutableStateOf("") }

    // VERIFY, EXIT and UNLOCK_TIME share one title, and any unrecognised mode falls back to the
    // SET title.
    val title = when (currentMode) {
        "SET" -> stringResource(R.string.teen_password_set_title)
        "CONFIRM" -> stringResource(R.string.teen_password_confirm_title)
        "VERIFY", "EXIT", "UNLOCK_TIME" -> stringResource(R.string.teen_password_verify_title)
        else -> stringResource(R.string.teen_password_set_title)
    }

    // EXIT has its own hint, while VERIFY and UNLOCK_TIME share one.
    val hint = when (currentMode) {
        "SET" -> stringResource(R.string.teen_password_set_hint)
        "CONFIRM" -> stringResource(R.string.teen_password_confirm_hint)
        "VERIFY", "UNLOCK_TIME" -> stringResource(R.string.teen_password_verify_hint)
        "EXIT" -> stringResource(R.string.teen_password_exit_hint)
        else -> stringResource(R.string.teen_password_set_hint)
    }

    // Relaunches on every change to password and acts only at length 4, so clearing password to ""
    // inside a branch relaunches it harmlessly. Example: typing 1,2,3,4 in SET stores "1234" in
    // firstPassword, empties password and switches to CONFIRM.
    LaunchedEffect(password) {
        if (password.length == 4) {
            when (currentMode) {
                "VERIFY" -> {
                    // Falls back to "" when no PIN has been stored.
                    val savedPassword = util.get("teenagePassword", "")
                    if (password == savedPassword) {
                        // 密码正确，执行不同操作
                        model.setTeenMode(false) {
                            // Runs as the callback passed to setTeenMode, which clears the stored
                            // PIN and the enabled flag and resets the usage time.
                            util.put("teenagePassword", "")
                            util.put("teenModeEnabled", false)
                            TeenageModeHelper.resetTime()
                            ToastUtils.showToast(context, R.string.teen_mode_disabled)
                            // Returns to the previous screen rather than rebuilding the navigation
                            // stack.
                            controller.popBackStack()
                        }
                    } else {
                        // A wrong PIN shows the message and clears the digits so the user can
                        // retry on the same screen.
                        errorMessage = ContextCompat.getString(context, R.string.teen_password_incorrect)
                        password = ""
                    }
                }

                "SET" -> {
                    firstPassword = password
                    password = ""
                    // Changing currentMode recomposes the screen with the CONFIRM title and hint,
                    // and the dots show empty again.
                    currentMode = "CONFIRM"
                    errorMessage = ""
                }

                "EXIT" -> {
                    // 需要验证密码后才能退出
                    val savedPassword = util.get("teenagePassword", "")
                    // On a match, EXIT performs the same cleanup as VERIFY but then opens Main
                    // instead of going back.
                    if (password == savedPassword) {
                        model.setTeenMode(false) {
                            util.put("teenagePassword", "")
                            util.put("teenModeEnabled", false)
                            TeenageModeHelper.resetTime()
                            ToastUtils.showToast(context, R.string.teen_mode_disabled)
                            controller.navigate(Screen.Main.route) {
                                // popUpTo(0) with inclusive pops every existing entry, so Main
                                // becomes the only destination on the stack.
                                popUpTo(0) { inclusive = true }
                            }
                        }
                    } else {
                        // On a mismatch here only the digits are cleared; errorMessage keeps
                        // whatever it held before.
                        password = ""
                    }
                }

                "UNLOCK_TIME" -> {
                    // 验证密码后解锁时间
                    val savedPassword = util.get("teenagePassword", "")
                    if (password == savedPassword) {
                        // UNLOCK_TIME only resets the timer, and the stored PIN and enabled flag
                        // stay as they are.
                        TeenageModeHelper.resetTime()
                        ToastUtils.showToast(context, R.string.teen_mode_time_reset)
                        controller.popBackStack()
                    } else {
                        errorMessage = ContextCompat.getString(context, R.string.teen_password_incorrect)
                        password = ""
                    }
                }

                "CONFIRM" -> {
                    // Compares the second entry with firstPassword, for example "1234" against
                    // "1234".
                    if (password == firstPassword) {
                        // 密码一致，保存密码并启用模式
                        util.put("teenagePassword", password)
                        // The PIN and flag are written before setTeenMode is called, while the
                        // toast and navigation wait for its callback.
                        util.put("teenModeEnabled", true)
                        TeenageModeHelper.resetTime()
                        model.setTeenMode(true) {
                            ToastUtils.showToast(context, R.string.teen_mode_enabled)
                            // 开启成功后跳转到青少年模式主页
                            controller.navigate(Screen.TeenageMain.route) {
                                popUpTo(0) { inclusive = true }
                            }
                        }
                    } else {
                        // A mismatch discards both entries and returns to SET, so the user must
                        // type a new PIN twice.
                        errorMessage = ContextCompat.getString(context, R.string.teen_password_mismatch)
                        password = ""
                        firstPassword = ""
                        currentMode = "SET"
                    }
                }
            }
        }
    }

    AppScaffold(
        title = title,
        showBack = true,
        backgroundColor = Color.White,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The vertical spacers set the gaps between the hint, the dots and the error text.
            Spacer(modifier = Modifier.height(48.dp))

            // 提示文字
            Text(
                text = hint,
                textAlign = TextAlign.Center,
                style = AppTypography.gray6TextStyle.copy(fontSize = 16.sp)
            )

            Spacer(modifier = Modifier.height(32.dp))

            // 密码输入框（四个圆点）
            PasswordDots(length = password.length, maxLength = 4)

            // 验证错误提示
            if (errorMessage.isNotEmpty()) {
                // The spacer sits inside the condition, so the gap appears only together with the
                // message.
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = errorMessage,
                    style = AppTypography.gray6TextStyle.copy(color = Color.Red, fontSize = 14.sp)
                )
            }

            // The weighted spacer takes the remaining height, pushing the keypad to the bottom of
            // the column.
            Spacer(modifier = Modifier.weight(1f))

            // 数字键盘
            NumberPad(
                onNumberClick = { num ->
                    if (password.length < 4) {
                        // Typing a digit hides any earlier error message.
                        password += num
                        errorMessage = ""
                    }
                },
                onDeleteClick = {
                    if (password.isNotEmpty()) {
                        // Deleting never brings the length to 4, so it triggers no check, and it
                        // leaves errorMessage unchanged.
                        password = password.dropLast(1)
                    }
                }
            )

            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * Draws maxLength circles, filling the first length of them in red and outlining the rest in gray.
 * Example: length 2 with maxLength 4 gives two filled dots and two outlined ones.
 */
@Composable
private fun PasswordDots(length: Int, maxLength: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        repeat(maxLength) { index ->
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(if (index < length) Red_E93A36 else Color.Transparent)
                    .border(1.dp, if (index < length) Color.Transparent else Gray_9, CircleShape)
            )
        }
    }
}

/**
 * Lays out a 4×3 grid. The empty key becomes a blank slot so that 0 stays in the middle column.
 * DEL shows a backspace icon that calls onDeleteClick, and every other key passes its digit string
 * to onNumberClick.
 */
@Composable
private fun NumberPad(
    onNumberClick: (String) -> Unit,
    onDeleteClick: () -> Unit
) {
    val rows = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf("", "0", "DEL")
    )

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        rows.forEach { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { key ->
                    if (key.isEmpty()) {
                        // The spacer has the same 64dp size as a key so that the row keeps its
                        // alignment.
                        Spacer(modifier = Modifier.size(64.dp))
                    } else if (key == "DEL") {
                        // The DEL key has no background fill, so only its icon is visible.
                        Box(
                            modifier = Modifier
                                .size(64.dp)
                                .clip(CircleShape)
                                .clickable { onDeleteClick() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Backspace,
                                contentDescription = stringResource(R.string.desc_backspace),
                                modifier = Modifier.size(24.dp),
                                tint = Color.Gray
                            )
                        }
                    } else {
                        Box(
                            modifier = Modifier
                                .size(64.dp)
                                .clip(CircleShape)
                                .background(Color(0xFFF5F5F5))
                                .clickable { onNumberClick(key) },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = key,
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Medium,
                                color = Color.Black
                            )
                        }
                    }
                }
            }
        }
    }
}
