/*
 * Stores the exit-mode label once as a row-scoped lambda, so it can be passed as button content;
 * it shows a string resource in the gray6 text style.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.AppTypography

object ComposableSingletonsTeenageMainScreenKt {
    val exitModeButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.teen_exit_mode),
            style = AppTypography.gray6TextStyle
        )
    }
}
