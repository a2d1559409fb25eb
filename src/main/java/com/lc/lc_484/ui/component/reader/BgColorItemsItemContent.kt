/*
 * Builds the item lambda for a lazy list of background colours. Each item is a 32dp circle filled
 * with Color(bg), using the stored Long as its colour value. The circle gets a border only when
 * its index equals the shared selected index. Tapping an item stores that index and passes the
 * colour to the view model.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.theme.read_sun_focus_352808
import com.lc.lc_484.viewmodel.ReaderViewModel

fun LocalBgColorItemsItemContent(
    items:List<Long>,
    viewModel: ReaderViewModel,
    bgColorSelectedIndex : MutableIntState
): @Composable() (LazyItemScope.(index: Int) -> Unit) = { index: Int ->
    val bg = items[index]
    Box(modifier = with(ClickableModifiers) {
        Modifier
            .size(32.dp)
            // 背景颜色选择
            .onClickNoRipple {
                // All items read this shared state, so writing it recomposes them and moves the
                // border to the tapped circle.
                bgColorSelectedIndex.intValue = index
                viewModel.setBackgroundColor(bg)
            }
    }
        .border(
            width = 1.5.dp,
            color = if (bgColorSelectedIndex.intValue == index) read_sun_focus_352808 else Color.Transparent,
            shape = CircleShape
        )
        .background(color = Color(bg), shape = CircleShape)
    )
}
