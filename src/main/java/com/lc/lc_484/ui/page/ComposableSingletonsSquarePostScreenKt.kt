/*
 * Keeps the Square Post screen's Compose content as lambdas created once and stored on an object,
 * so callers reuse the same instances across recompositions. All but the background render one
 * string resource in a Text, and those typed RowScope.() -> Unit fit row-scoped slots such as
 * button content.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.HomeTopGradientBackground

object ComposableSingletonsSquarePostScreenKt {
    // The shared top gradient background used by Square Post screen
    val homeTopGradientBackground: @Composable () -> Unit = {
        HomeTopGradientBackground()
    }

    val postMediaImageButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.square_post_media_image))
    }

    val postMediaVideoButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.square_post_media_video))
    }

    val postMediaDialogTitle: @Composable () -> Unit = {
        Text(stringResource(id = R.string.square_post_media_dialog_title))
    }

    val postMediaDialogText: @Composable () -> Unit = {
        Text(stringResource(id = R.string.square_post_media_dialog_text))
    }

    /**
     * Sets the text color to white explicitly instead of inheriting the surrounding content color.
     */
    val closeButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.square_post_close), color = Color.White)
    }
}
