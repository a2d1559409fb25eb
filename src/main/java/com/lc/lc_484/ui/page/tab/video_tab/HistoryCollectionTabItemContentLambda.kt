/*
 * Draws one tag chip of a lazy tag list from the item at the given index and the shared selected
 * index. Clicking a chip stores its own index in that shared state, which moves the highlight to
 * it.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.ui.component.SingleTagComponent

class HistoryCollectionTabItemContentLambda(
    private val items: List<TagModel>,
    private val tagSelectedIndex: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        SingleTagComponent(
            modifier = Modifier.height(30.dp),
            text = item.tagName ?: "",
            selectedIndex = tagSelectedIndex.intValue,
            index = index,
            onClick =
                remember(tagSelectedIndex, index) {

                    // Remembered on the state and index, so each row keeps one listener across
                    // recompositions instead of getting a new one each time.
                    HistoryCollectionTagSelectListener(index, tagSelectedIndex)


                },
        )


    }

}
