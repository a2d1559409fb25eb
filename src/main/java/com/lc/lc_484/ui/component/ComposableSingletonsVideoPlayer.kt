/*
 * Picks the 48 dp white centre indicator for a video player from three flags. It shows a spinner
 * while buffering, or else a replay, pause or play icon. Each icon has a localized content
 * description.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lc.lc_484.R

object ComposableSingletonsVideoPlayerKt {
    /**
     * The Triple is unpacked by position, so callers must pass the values in the order playing,
     * ended, buffering.
     */
    internal val playbackStateIndicator: @Composable (Triple<Boolean, Boolean, Boolean>) -> Unit = { (isPlaying, isEnded, isBuffering) ->
        when {
            isBuffering -> {
                CircularProgressIndicator(modifier = Modifier.size(48.dp), color = Color.White)
            }
            isEnded -> {
                Icon(imageVector = Icons.Default.Replay, contentDescription = stringResource(R.string.desc_replay), modifier = Modifier.size(48.dp), tint = Color.White)
            }
            isPlaying -> {
                Icon(imageVector = Icons.Default.Pause, contentDescription = stringResource(R.string.desc_pause), modifier = Modifier.size(48.dp), tint = Color.White)
            }
            else -> {
                Icon(imageVector = Icons.Default.PlayArrow, contentDescription = stringResource(R.string.desc_play), modifier = Modifier.size(48.dp), tint = Color.White)
            }
        }
    }
}
