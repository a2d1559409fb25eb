/*
 * Supplies the edit profile screen's full-screen background as a stored composable lambda that
 * draws one image cropped to fill its parent.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.lc.lc_484.R

/**
 * 编辑页的全屏背景图 Composable
 */
object ComposableSingletonsEditProfileScreen {
    /**
     * Kept as a val, so every read returns the same lambda instance.
     */
    internal val backgroundImage: @Composable () -> Unit =
        @Composable {
            // Crop keeps the aspect ratio, scales the image to cover the whole area and cuts off
            // the overflow.
            Image(
                painter = painterResource(R.mipmap.bg_astrolabe),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
}
