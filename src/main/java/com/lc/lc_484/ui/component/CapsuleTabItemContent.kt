/*
 * Draws one pill-shaped tab inside a lazy list from a list of titles. It highlights the tab whose
 * index equals selectedTabIndex and reports taps through onTabChange.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.theme.capsule_tab_selected
import com.lc.lc_484.ui.theme.capsule_tab_unselected_text
import com.lc.lc_484.ui.theme.white

internal class CapsuleTabItemContent(
    private val items: List<Any>,
    private val selectedTabIndex: Int,
    private val onTabChange: (Int) -> Unit
) {

    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // Each item must be a String, or this cast throws ClassCastException; an index outside
        // items also throws.
        val title = items[index] as String
        val isSelect = index == selectedTabIndex
        Text(
            text = title,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            fontWeight = if (isSelect) FontWeight.Medium else FontWeight.Normal,
            color = if (isSelect) white else capsule_tab_unselected_text,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
            modifier = with(ClickableModifiers) {
                // Padding comes after the background and click, so the tinted pill and the tap
                // area both include the 8dp by 3dp padding.
                Modifier.background(
                    shape = RoundedCornerShape(50),
                    color = if (isSelect) capsule_tab_selected else white.copy(0.7f)
                ).onClickNoRipple {
                    onTabChange(index)
                }
            }.padding(horizontal = 8.dp, vertical = 3.dp)
        )
    }
}
