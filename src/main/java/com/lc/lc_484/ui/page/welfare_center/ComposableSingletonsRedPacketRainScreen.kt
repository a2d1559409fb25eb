/*
 * Holds the reset button's row content, a localized reset label in white text, as one shared
 * lambda so every use gets the same instance.
 */
package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R

internal object ComposableSingletonsRedPacketRainScreen {
  // 重置按钮的内容
  val `lambda-1126892072`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.action_reset),
      color = Color.White,
    )
  }
}
