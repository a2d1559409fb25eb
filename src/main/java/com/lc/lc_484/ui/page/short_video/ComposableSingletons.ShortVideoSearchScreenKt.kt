/*
 * Keeps two fixed composable lambdas for the short video search screen in one object so each is
 * built once and reused: a back arrow tinted with the theme's Black_3 and the search button label.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3

internal object `ComposableSingletons$ShortVideoSearchScreenKt` {
  public val blackBackIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(R.string.desc_back),
      tint = Black_3
    )
  }

  /**
   * The RowScope receiver lets this lambda fill slots that take row content, and the label uses
   * the red text style resized to 14sp.
   */
  public val searchButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.action_search),
        modifier = Modifier,
    style = AppTypography.redTextStyle.copy(fontSize = 14.sp)
    )
  }
}
