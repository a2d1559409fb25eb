/*
 * Provides two 48 dp login actions that fill the width by default: a primary gradient pill using
 * the signIn style with 16 sp medium text, and a secondary plain text button with 10 dp rounded
 * corners and 16 sp Gray_9 text.
 */
package com.lc.lc_484.ui.component.login

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.PillButtonStyles

/**
 * 登录主按钮，使用 [PillButtonStyles.signIn] 样式。
 */
@Composable
fun LoginPrimaryButton(
    text: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onClick: () -> Unit
) {
    // The height is appended to whatever modifier arrives, so a caller's own modifier replaces the
    // full-width default but still gets the fixed 48 dp height.
    GradientPillButton(
        text = text,
        onClick = onClick,
        modifier = modifier.height(48.dp),
        style = PillButtonStyles.signIn,
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
    )
}

/**
 * 次要文字按钮。
 */
@Composable
fun LoginSecondaryButton(
    text: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(10.dp)
    ) {
        // Regular weight here versus W500 on the primary button keeps the secondary action
        // visually lighter.
        Text(
            text = text,
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            color = Gray_9
        )
    }
}
