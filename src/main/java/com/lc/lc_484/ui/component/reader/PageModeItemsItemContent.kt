/*
 * Builds the item lambda for a lazy list of page-mode labels. Each label is shown as selected when
 * its index equals the shared index. A click stores the index and passes
 * PageMode.getByIndex(index) to the view model.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.lc.lc_484.viewmodel.ReaderViewModel
import sjj.novel.view.reader.page.PageMode

fun LocalPageModeItemsItemContent(
    items: List<String>,
    viewModel: ReaderViewModel,
    pageModeSelectedIndex: MutableIntState,
): @Composable() (LazyItemScope.(index: Int) -> Unit) = { index: Int ->
    PageModeItemView(
        text = items[index],
        isSelected = pageModeSelectedIndex.intValue == index,
        onClick = {
            pageModeSelectedIndex.intValue = index
            viewModel.setPageMode(PageMode.getByIndex(index))
        }
    )
}
