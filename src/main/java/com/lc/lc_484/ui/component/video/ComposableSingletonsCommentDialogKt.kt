/*
 * Keeps one composable lambda that draws a gray expand-more icon and gives it the close
 * description string for accessibility.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R

internal object ComposableSingletonsCommentDialogKt {
    internal val expandMoreIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Default.ExpandMore,
            contentDescription = stringResource(R.string.desc_close),
            tint = Color.Gray,
        )
    }
}
