/*
 * Holds fixed lazy-list item bodies for the full layout: 16 dp and 100 dp spacers and a bold title
 * that shows the featured-novels string. Each body is one instance held in an object, so it is
 * reused wherever it is passed.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R

/**
 * @Description: Full 布局列表中的固定条目内容
 */


object TabFullComposableSingletons {
    val spacer16Item1: (@Composable LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
}

    /**
     * The title uses 16 sp for both size and line height, so the line is no taller than the font,
     * and a 12 dp gap follows it.
     */
    val featuredTitleItem: (@Composable LazyItemScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.featured_novels),
        color = HotTitleColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 16.sp
    )
    Spacer(modifier = Modifier.height(12.dp))
}

    /**
     * Same body as spacer16Item1, but a distinct lambda object.
     */
    val spacer16Item2: (@Composable LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
}

    /**
     * A third identical 16 dp spacer, again a separate lambda object.
     */
    val spacer16Item3: (@Composable LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
}

    val spacer100Item: (@Composable LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(100.dp))
}
}
