/*
 * Provides one shared composable that draws a full-screen loading overlay. It lays black at alpha
 * 0x66 (about 40% opacity) over everything beneath it and centres a 36 dp white spinner in it. The
 * spinner carries the localized "please wait" text as its accessibility description.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.White

object ComposableSingletonsGlobalLoadingKt {
    internal val loadingOverlay: @Composable () -> Unit = {
        // Translucent full-screen overlay with a centered spinner
        Box(modifier = Modifier.fillMaxSize().background(color = Color(0x66000000)), contentAlignment = Alignment.Center) {
            // The string is read here, outside the semantics block, because stringResource is
            // composable and the semantics lambda is not.
            val status = stringResource(R.string.status_please_wait)
            CircularProgressIndicator(
                modifier = Modifier.size(36.dp).semantics {
                    contentDescription = status
                },
                color = White,
                strokeWidth = 3.dp,
            )
        }
    }
}
