/*
 * Factories that return composable lambdas used as slot content on the drama reserve screens. One
 * is a back-arrow icon tinted Black_17. The other two are ZEmptyView placeholders that differ only
 * in their message string resource.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R
import com.lc.lc_484.ui.component.ZEmptyView
import com.lc.lc_484.ui.theme.Black_17

internal fun getDramaReserveBackIcon(): @Composable () -> Unit {
    return {
        // The auto-mirrored arrow flips in right-to-left layouts, and the description is read from
        // a resource so accessibility services announce localized text.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.desc_back),
            tint = Black_17
        )
    }
}

internal fun getDramaReserveMineEmpty(): @Composable () -> Unit {
    return {
        // The message resolves at composition time, so it follows the current locale each time it
        // is shown.
        ZEmptyView(
            message = stringResource(R.string.drama_reserve_mine_empty)
        )
    }
}

internal fun getDramaReserveEmpty(): @Composable () -> Unit {
    return {
        ZEmptyView(
            message = stringResource(R.string.drama_reserve_empty)
        )
    }
}
