/*
 * Keeps one reusable composable lambda that draws the astrolabe background image, scaled to cover
 * its whole parent and cropped where it overflows.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.lc.lc_484.R

@Suppress("ktlint:standard:function-naming")
object `ComposableSingletons$EditProfileScreenKt` {

    internal var astrolabeBackground: @Composable (() -> Unit) = @Composable {
        Image(
            painter = painterResource(R.mipmap.bg_astrolabe),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
        /**
         * Only code inside this object can reassign the lambda; other code in the module can only
         * read it.
         */
        private set
}
