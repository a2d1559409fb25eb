/*
 * Provides a composable lambda that draws the teenage-mode background image across all available
 * space.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lc.lc_484.R

/**
 * Held as a composable lambda value, so it can be passed as a slot or invoked only inside a
 * composition; Crop scales it to cover the area, clipping overflow instead of letterboxing.
 */
val teenageBackgroundImage: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.mipmap.bg_teenage_mode),
        contentDescription = stringResource(R.string.desc_bg_image),
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
