/*
 * Defines three composable lambdas as top-level values, so each is created once and the same
 * instance can be handed to any parameter expecting a no-argument composable. They supply a
 * zero-height placeholder, a white back arrow and a "more" icon drawn from a mipmap resource.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lc.lc_484.R

/**
 * A zero-height box draws nothing visible but still fills a slot that needs some content.
 */
internal val shortVideoDetailSpacer: @Composable () -> Unit = {
    Box(Modifier.height(0.dp))
}

/**
 * The auto-mirrored arrow flips in right-to-left layouts, and its description is a localized
 * string resource.
 */
internal val shortVideoDetailBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.desc_back),
        tint = Color.White
    )
}

/**
 * Color.Unspecified leaves the mipmap's own colors untinted, and the empty description gives
 * accessibility services no label.
 */
internal val shortVideoDetailMoreIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.mipmap.ic_video_more),
        contentDescription = "",
        tint = Color.Unspecified
    )
}
