/*
 * Holds one shared label lambda that shows the localized retry text, for button content slots that
 * take a RowScope receiver.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R

object ComposableSingletonsPagingLazyColumnKt {
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_retry))
    }
}
