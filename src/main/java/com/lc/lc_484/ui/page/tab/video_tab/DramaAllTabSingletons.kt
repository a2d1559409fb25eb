/*
 * Factories that return composable lambdas for fixed lazy-list items in the drama All tab. They
 * give a 16dp gap, the bold featured-section title followed by a 12dp gap, and a 100dp bottom gap.
 * Each call builds a new lambda.
 */
package com.lc.lc_484.ui.page.tab.video_tab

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

internal fun getDramaAllTabSpacer16(): @Composable LazyItemScope.() -> Unit {
    return {
        Spacer(modifier = Modifier.height(16.dp))
    }
}

internal fun getDramaAllTabFeaturedTitle(): @Composable LazyItemScope.() -> Unit {
    return {
        // The line height matches the 16sp font size, so the title box stays one line tall with no
        // extra leading.
        Text(
            text = stringResource(R.string.featured_novels),
            color = DramaTitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        // The gap is part of the same item as the title, so it scrolls together with the title.
        Spacer(modifier = Modifier.height(12.dp))
    }
}

internal fun getDramaAllTabSpacer100(): @Composable LazyItemScope.() -> Unit {
    return {
        Spacer(modifier = Modifier.height(100.dp))
    }
}
