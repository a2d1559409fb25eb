/*
 * Renders each square-post list entry as an image loaded from that entry's URL string.
 */
package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lc.lc_484.ui.component.NovelAsyncImage

internal class SquarePostItemContent(
    private val items: List<Any?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be a String URL, and any other value or null makes the cast throw.
        val image = items[index] as String
        NovelAsyncImage(
            imageUrl = image,
            modifier = Modifier.size(96.dp),
        )
    }
}
