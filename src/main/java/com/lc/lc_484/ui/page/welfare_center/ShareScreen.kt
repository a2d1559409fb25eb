/*
 * Shows the share page as an app scaffold with the localized share title and no body content.
 */
package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R
import com.lc.lc_484.ui.component.AppScaffold

@Composable
fun ShareScreen(modifier: Modifier = Modifier) {
  AppScaffold(
    title = stringResource(R.string.title_share),
  ) {
  }
}
