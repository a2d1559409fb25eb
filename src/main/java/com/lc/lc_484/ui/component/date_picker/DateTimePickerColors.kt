/*
 * Holds the two wheel text colours as an immutable value built by DateTimePickerDefaults.colors.
 * By default the selected item uses black_3 and the others use gray_9.
 */
package com.lc.lc_484.ui.component.date_picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9

/**
 * 滚轮文字颜色：选中项与其余项。
 */
@Immutable
data class DateTimePickerColors(
    val selectedTextColor: Color,
    val unselectedTextColor: Color
)

/**
 * Either colour can be overridden on its own while the other keeps its default.
 */
object DateTimePickerDefaults {
    @Composable
    fun colors(
        selectedTextColor: Color = black_3,
        unselectedTextColor: Color = gray_9
    ): DateTimePickerColors = DateTimePickerColors(
        selectedTextColor = selectedTextColor,
        unselectedTextColor = unselectedTextColor
    )
}
