/*
 * Keeps fixed composable lambdas for the short video detail screen in one object, so each is built
 * once and the same instance can fill a slot: a zero-height box, a white back arrow or the more
 * icon.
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

internal object `ComposableSingletons$ShortVideoDetailScreenKt` {
  public val zeroHeightBox: @Composable () -> Unit = {
    Box(modifier = Modifier.height(0.dp))
  }

  public val whiteBackIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(R.string.desc_back),
      tint = Color.White
    )
  }

  /**
   * Color.Unspecified leaves the mipmap's own colours untouched, and the empty description gives
   * accessibility services no label.
   */
  public val videoMoreIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.mipmap.ic_video_more),
      contentDescription = "",
      tint = Color.Unspecified
    )
  }
}
