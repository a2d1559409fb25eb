/*
 * Holds shared composable lambdas for login page slots: two that render nothing and one back-arrow
 * icon.
 */
package com.lc.lc_484.ui.component.login

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.Black_3

/**
 * As top-level vals, each lambda is created once and reused on every access.
 */
val loginPageEmptyContent: @Composable () -> Unit = {}

val loginPageEmptyContentAlt: @Composable () -> Unit = {}

/** 返回箭头图标。 */
val loginPageBackIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.desc_back),
        tint = Black_3,
    )
}
