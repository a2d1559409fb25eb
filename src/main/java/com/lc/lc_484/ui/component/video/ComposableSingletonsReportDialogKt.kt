/*
 * Keeps one composable lambda that draws a close icon tinted with the theme's Black_3 color and
 * labels it with the close description string.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.Black_3

internal object ComposableSingletonsReportDialogKt {
    internal val closeIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.desc_close),
            tint = Black_3,
        )
    }
}
