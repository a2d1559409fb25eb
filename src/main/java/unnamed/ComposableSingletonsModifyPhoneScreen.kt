package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.AppTypography

// 验证码按钮文本 - 第 1 份
internal val verifyCodeButtonText1: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.action_get_verify_code),
        style = AppTypography.redTextStyle  // 使用文本样式管理器
    )
}

// 验证码按钮文本 - 第 2 份
internal val verifyCodeButtonText2: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.action_get_verify_code),
        style = AppTypography.redTextStyle  // 使用文本样式管理器
    )
}
