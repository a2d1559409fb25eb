/*
 * Holds one composable lambda that shows the empty-state view with the activity-empty string
 * resource.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R
import com.lc.lc_484.ui.component.ZEmptyView

/**
 * @Description: 活动页空状态内容
 */

object TabActivityComposableSingletons {
    /**
     * Because it lives in an object, every caller gets this same lambda instance.
     */
    val emptyViewContent: (@Composable () -> Unit) = {
        ZEmptyView(
            message = stringResource(R.string.activity_empty)
        )
    }
}
