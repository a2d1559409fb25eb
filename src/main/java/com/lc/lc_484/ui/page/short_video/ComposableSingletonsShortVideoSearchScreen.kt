/*
 * Holds two composable lambdas as top-level values: a back arrow tinted with the theme's black_3
 * and the label for a search button. The button label is a RowScope extension, so it can only go
 * into a slot whose content runs inside a Row.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3

internal val shortVideoSearchBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.desc_back),
        tint = black_3
    )
}

/**
 * Reuses the theme's red text style and overrides only its font size, setting it to 14sp.
 */
internal val shortVideoSearchButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.action_search),
        modifier = Modifier,
        style = AppTypography.redTextStyle.copy(fontSize = 14.sp)
    )
}
