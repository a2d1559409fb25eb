/*
 * Stores one lambda that draws the teenage-mode background image across its whole area.
 * ContentScale.Crop scales the image to cover those bounds and crops whatever overflows, so no
 * empty bands are left at the edges.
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

object ComposableSingletonsTeenageModeScreenKt {
    val backgroundImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.mipmap.bg_teenage_mode),
            contentDescription = stringResource(id = R.string.desc_bg_image),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
