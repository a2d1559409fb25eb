/*
 * Keeps two shared composable lambdas as fixed instances: a localized background image that fills
 * its bounds and is cropped to cover them, and a 24 dp spacer used as a lazy list item.
 */
package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lc.lc_484.R

/**
 * Both lambdas are vals on one object, so callers receive the same instances on each composition
 * instead of new lambdas.
 */
internal object ComposableSingletonsWelfareCenterScreen {
  // 福利中心的背景图
  val `lambda-85982119`: @Composable () -> Unit = {
    Image(
      painter = painterResource(R.drawable.bg_recommend_reward),
      contentDescription = stringResource(R.string.welfare_bg_desc),
      modifier = Modifier.fillMaxSize(),
      contentScale = ContentScale.Crop,
    )
  }

  // 列表底部的留白
  val `lambda-928227259`: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(24.dp))
  }
}
