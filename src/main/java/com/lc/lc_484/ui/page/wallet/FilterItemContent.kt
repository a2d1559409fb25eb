/*
 * Renders one 60×24 dp rounded chip for a list index, labelled with that index's string. Selection
 * lives in the shared MutableIntState: each chip reads it while composing to pick its colors, and
 * a tap runs a FilterSelectAction that writes the chip's index into it, so chips that read the
 * state recompose and the highlight moves.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.White
import com.lc.lc_484.ui.theme.White_f7

/**
 * 筛选 Tab 单项 UI。
 */
class FilterItemContent(
    private val items: List<String>,
    private val selectedIndex: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val s = items[index]
        // Reading intValue here subscribes this chip to selection changes; with the state at 2,
        // only the chip at index 2 is selected.
        val selected = selectedIndex.intValue == index
        val bg = if (selected) WalletFilterSelected else White_f7
        val tc = if (selected) White else Gray_9
        Box(
            modifier = Modifier
                .width(60.dp)
                .height(24.dp)
                .onClickNoRipple(onClick = remember(index) {
                    // Keyed on index, so recomposition reuses the same action instead of building
                    // a new one.
                    FilterSelectAction(index, selectedIndex)
                })
                .roundedBackground(bg, 12.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = s,
                color = tc,
                fontSize = 13.sp,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }
}
