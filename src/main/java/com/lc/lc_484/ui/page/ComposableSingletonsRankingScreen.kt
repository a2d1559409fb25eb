/*
 * Keeps the ranking screen's composable lambdas as fields of one object, so each is built once and
 * every read returns the same instance. headerImage and headerBlock both size from
 * RankingHeaderAspectRatio, so the block's bottom edge tracks the image height at any width;
 * headerBlock must run inside BoxWithConstraints to get maxWidth.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import com.lc.lc_484.R

internal object ComposableSingletonsRankingScreen {

    /**
     * Exposed as a plain static field with no getter; the arrow flips in right-to-left layouts.
     */
    @JvmField
    val backIcon: @Composable () -> Unit =
        @Composable {
            androidx.compose.material3.Icon(
                androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
                androidx.compose.ui.res.stringResource(R.string.desc_back),
            )
        }

    @JvmField
    val searchIcon: @Composable () -> Unit =

        @Composable {
            // Loads a mipmap bitmap; Icon tints it with the current content color because no tint
            // is given.
            androidx.compose.material3.Icon(
                androidx.compose.ui.res.painterResource(R.mipmap.ic_search_black),
                androidx.compose.ui.res.stringResource(R.string.desc_search),
            )
        }

    @JvmField
    val headerImage: @Composable () -> Unit = @Composable {
        // Width fills the parent and height follows RankingHeaderAspectRatio, the same ratio
        // headerBlock uses to size its block.
        androidx.compose.foundation.Image(
            painter = painterResource(R.mipmap.bg_ranking_list),
            contentDescription = stringResource(R.string.desc_bg_image),
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(RankingHeaderAspectRatio),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Fit
        )
    }

    /**
     * Example: with maxWidth 360dp, an aspect ratio of 1.5 and a 24dp status bar, the block is
     * 360/1.5 − 24 − 44 = 172dp tall.
     */
    @JvmField
    val headerBlock: @Composable BoxWithConstraintsScope.() -> Unit = {
        val density = LocalDensity.current
        val topPadding = with(density) {
            // getTop yields pixels, so it is converted to dp before being subtracted from the dp
            // sizes below.
            WindowInsets.statusBars.getTop(density).toDp()
        }
        // Header image height minus the status bar and a fixed 44dp bar, never negative
        val image_status_height = maxWidth / RankingHeaderAspectRatio
        val block_height = (image_status_height - topPadding - 44.dp).coerceAtLeast(0.dp)

        Box(
            modifier = Modifier.fillMaxWidth().height(block_height),
            contentAlignment = Alignment.TopStart,
        ) {
            // Its own align pins TopView to the block's bottom edge, overriding the Box's TopStart
            // default.
            TopView(modifier = Modifier.align(Alignment.BottomCenter))
        }
    }
}
