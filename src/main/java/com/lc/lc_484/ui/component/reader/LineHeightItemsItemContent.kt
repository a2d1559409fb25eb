/*
 * Builds the item lambda for a lazy list of line-height options. Each painter is shown at 30% of
 * the parent width and marked when its index equals the shared selected index. A click stores the
 * index and sends a spacing value to the view model.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import com.lc.lc_484.viewmodel.ReaderViewModel

fun LocalLineHeightItemsItemContent(
    items: List<Painter>,
    viewModel: ReaderViewModel,
    lineHeightSelectedIndex: MutableIntState,
    lineHeightValueList: List<Float>
): @Composable() (LazyItemScope.(index: Int) -> Unit) = { index: Int ->

    LineHeightItemView(
        modifier = Modifier.fillParentMaxWidth(0.3f),
        painter = items[index],
        isSelected = lineHeightSelectedIndex.intValue == index,
        onClick = {
            lineHeightSelectedIndex.intValue = index
            viewModel.setLineSpacing(
                when (index) {
                    // Every index of 2 or more falls to lineHeightValueList[2]; for example, index
                    // 4 still sets the third value.
                    0 -> lineHeightValueList[0]
                    1 -> lineHeightValueList[1]
                    else -> lineHeightValueList[2]
                }
            )
        }
    )
}
