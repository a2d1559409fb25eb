package com.lc.lc_484.ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.ui.theme.White

/**
 * 通用危险按钮（带 2 秒按压防抖）
 * 红底白字 + 指定高度 + 圆角
 */
@Composable
fun CommonButton(
    text: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    height: Dp = 48.dp,
    containerColor: Color = Red_E93A36,
    contentColor: Color = Color.White,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.W400,
    shape: Shape = RoundedCornerShape(10.dp),
    debounceMillis: Long = 2000L,
    onClick: () -> Unit
) {
    // 记录上一次可执行时刻
    var lastTime by remember { mutableLongStateOf(0L) }

    // lastTime starts at 0, so the first click always passes, and it resets whenever this button
    // leaves composition. The clock is wall time, so if it moves backward, clicks are dropped
    // until it passes lastTime again.
    Button(
        onClick = {
            val now = System.currentTimeMillis()
            if (now - lastTime > debounceMillis) {
                // The time is stored before onClick() runs, so the window starts even if the
                // callback throws or leaves the screen. With 2000 ms, a click at t=1000 passes,
                // one at t=2500 is dropped and one at t=3001 passes. A click exactly 2000 ms later
                // is dropped because the test is strict.
                lastTime = now
                onClick()
            }
        },
        modifier = modifier.height(height),
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor
        )
    ) {
        // Turning off font padding keeps the label vertically centered inside the fixed height.
        Text(
            text = text,
            fontSize = fontSize,
            fontWeight = fontWeight,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

/**
 * 通用“取消/暂不”按钮（OutlinedButton）。
 * - 统一边框颜色 & 粗细
 * - 内置防抖（默认 2s），避免误触与并发
 * - 可覆盖防抖时长，也可传入自定义文本与尺寸
 *
 * @param text 按钮文案
 * @param onClick 点击回调（仅在未处于防抖窗口时触发）
 * @param debounceMillis 防抖时长（毫秒），默认 2000ms
 * @param borderColor 外边框颜色
 * @param borderWidth 外边框宽度
 * @param contentColor 文字颜色
 * @param modifier 外部修饰符
 */
@Composable
fun CancelButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    style: TextStyle = AppTypography.redTextStyle.copy(
        fontSize = 16.sp,
        fontWeight = FontWeight.W400
    ),
    borderColor: Color = Red_E93A36,
    borderWidth: Dp = 1.dp,
    contentColor: Color = Red_E93A36,
    debounceMillis: Long = 2000L, // 默认防抖
    onClick: () -> Unit,
) {
    var lastTime by remember { mutableLongStateOf(0L) }
    val borderStroke = BorderStroke(width = borderWidth, color = borderColor)
    // Zero padding lets the label use the full width the caller gives, and nothing here sets a
    // height.
    val noPadding = PaddingValues(0.dp)
    val colors = ButtonDefaults.outlinedButtonColors(contentColor = contentColor)

    OutlinedButton(
        onClick = {
            val now = System.currentTimeMillis()
            if (now - lastTime > debounceMillis) {
                // This uses the same debounce rule as CommonButton; a zero window drops only
                // clicks within the same millisecond.
                lastTime = now
                onClick()
            }
        },
        modifier = modifier,
        colors = colors,
        border = borderStroke,
        contentPadding = noPadding,
    ) {
        // Null text falls back to the localized string, which is read during composition.
        Text(text = text ?: stringResource(R.string.action_i_think_again), style = style)
    }
}

/**
 * ✅ 确认按钮（纯按钮，不含输入框等副作用）。
 *
 * 设计要点
 * - 仅承载确认操作：不处理任何业务输入/校验逻辑。
 * - 内置防抖（默认 2s），避免误触或重复点击。
 * - 悬浮效果（elevated），视觉突出确认动作。
 * - 尺寸可由外部通过 `modifier` 控制。
 *
 * @param modifier      外部布局修饰符（例如 `Modifier.weight(1f)`）。
 * @param text          按钮文案；为 `null` 时读取本地化字符串。
 * @param contentPadding 内部内边距，默认 0.dp，由调用方按需调整。
 * @param fontSize      文案字号，默认 16.sp。
 * @param textStyle     文案样式，默认 AppTypography.whiteTextStyle。
 * @param enabled       是否可点击，默认 true。
 * @param containerColor   容器背景色，默认 Red_E93A36。
 * @param contentColor     文本前景色，默认 White。
 * @param disabledContainerColor  禁用容器背景色。
 * @param disabledContentColor    禁用文本前景色。
 * @param debounceMillis 防抖时长，默认 2000ms。小于该时间的重复点击会被忽略。
 * @param onClick       点击回调（业务侧在这里触发提交/发送等确认逻辑）。
 *
 * 用法示例
 * ```
 * CancelButton(text = "取消", onClick = { /* 处理取消 */ })
 * ConfirmButton(text = "确认", onClick = { /* 处理确认逻辑 */ })
 * ```
 */
@Composable
fun ConfirmButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    fontSize: TextUnit = 16.sp,
    textStyle: TextStyle = AppTypography.whiteTextStyle.copy(fontSize = fontSize,
                textAlign = TextAlign.Center ),
    enabled: Boolean = true,
    containerColor: Color = Red_E93A36,
    contentColor: Color = White,
    disabledContainerColor: Color = White,
    disabledContentColor: Color = Red_E93A36,
    shape: Shape = ButtonDefaults.elevatedShape,
    debounceMillis: Long = 2_000L,
    onClick: () -> Unit
) {
    // 记录上一次被允许触发点击回调的时间戳（毫秒）。
    // 用于在 onClick 中判断是否在防抖窗口内，避免连点与误触。
    var lastTime by remember { mutableLongStateOf(0L) }

    val colors = ButtonDefaults.elevatedButtonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = disabledContainerColor,
        disabledContentColor = disabledContentColor
    )

    // When enabled is false the button never calls onClick, so the debounce state stays untouched.
    ElevatedButton(
        onClick = {
            val now = System.currentTimeMillis()
            if (now - lastTime > debounceMillis) {
                lastTime = now
                onClick()
            }
        },
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        contentPadding = contentPadding
    ) {
        // The color is chosen from enabled so the label follows the disabled colors whatever color
        // textStyle carries. maxFontSize comes from textStyle, so fontSize only has an effect
        // through the default textStyle.
        AutoSizeText(
            text = text ?: stringResource(R.string.action_confirm_logout),
            modifier = Modifier.wrapContentWidth(),
            style = textStyle.copy(color = if (enabled) contentColor else disabledContentColor ,
                textAlign = TextAlign.Center ),
            maxFontSize = textStyle.fontSize,
            minFontSize = 9.sp,
            maxLines = 1
        )
    }
}

/**
 * 对话框里的“取消 / 确定”两枚按钮。
 *
 * 作用
 * - 把输入校验得到的 `enabled` 直接传进来，控制“确定”按钮是否可点。
 * - 与各页面解耦：页面只负责算出 enabled，然后调用这个按钮组。
 *
 * 最小用法
 * ```
 * val pwdLen = password.text.length
 * val btnEnabled = pwdLen in 8..16
 *
 * DialogButtonGroup(
 *     onCancel = { /* 关闭对话框 */ },
 *     onConfirm = { /* 执行删除 */ },
 *     enabled = btnEnabled
 * )
 * ```
 *
 */

@Composable
fun DialogButtonGroup(
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
    cancelText: String? = null,
    confirmText: String? = null,
    enabled: Boolean = true,
) {
    // The height is fixed at 44 dp, and both buttons use weight 1f, so they split the width left
    // after the 15 dp gap equally.
    Row(
        modifier = modifier.height(44.dp),
        horizontalArrangement = Arrangement.spacedBy(space = 15.dp, alignment = Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    ) {
        // Cancel takes no enabled flag, so it stays clickable while confirm is disabled, and each
        // button keeps its own debounce window.
        CancelButton(
            modifier = Modifier.weight(1f),
            text = cancelText ?: stringResource(R.string.action_cancel),
            onClick = onCancel
        )
        ConfirmButton(
            modifier = Modifier.weight(1f) ,
            text = confirmText ?: stringResource(R.string.action_confirm),
            enabled = enabled,
            onClick = onConfirm)
    }
}
