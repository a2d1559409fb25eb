/*
 * Draws a circular avatar in a square box of `size` dp, filled white and clipped to a circle. A
 * null or empty URL shows the default painter; any other URL is loaded asynchronously, with a
 * loading placeholder and the default painter as the error fallback. When `loading` is true, a
 * translucent dark layer with a spinner covers whichever image is showing.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.white

/**
 * `size` and `borderWidth` are dp values; a zero border width draws no visible ring.
 */
@Composable
fun UserAvatar(
    modifier: Modifier = Modifier,
    avatarUrl: String? = null,
    size: Int = 64,
    borderWidth: Int = 0,
    loading: Boolean = false,
    borderColor: Color = Color.Transparent,
    defaultPainter: Painter = painterResource(getDefaultAvatarSquareRes())
) {
    // The border comes before the clip in the chain, so its ring is drawn over the clipped image
    // rather than being cut away by the clip.
    Box(
        modifier = modifier
            .size(size.dp)
            .border(borderWidth.dp, borderColor, CircleShape)
            .background(Color.White, CircleShape)
            .clip(CircleShape)
    ) {
        // An empty string is treated like null, so no load is attempted for it.
        if (avatarUrl.isNullOrEmpty()) {
            Image(
                painter = defaultPainter,
                contentDescription = stringResource(R.string.desc_default_avatar),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            AsyncImage(
                model = avatarUrl,
                contentDescription = stringResource(R.string.desc_user_avatar),
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(getNetworkLoadingImageRes()),
                error = defaultPainter,
                contentScale = ContentScale.Crop
            )
        }

        // Box stacks its children in order, so this overlay is declared after the image to draw on
        // top of it.
        if (loading) {
            // Dimmed overlay with a spinner while the avatar is being updated
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0xCC000000)),
                contentAlignment = Alignment.Center
            ) {
                // The spinner stays 20 dp whatever the avatar size.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = white
                )
            }
        }
    }
}
