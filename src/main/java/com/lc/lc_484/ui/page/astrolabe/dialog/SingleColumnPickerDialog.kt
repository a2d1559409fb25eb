/*
 * Shows a bottom dialog where the user picks one string from a list on a scroll wheel. The start
 * row comes from selectedCategory. The wheel writes each newly selected index into remembered
 * state, and the confirm button maps that index back to a string for onConfirm. Cancel only calls
 * onDismiss, and confirming does not call onDismiss here, so the caller decides whether to hide
 * the dialog after onConfirm.
 */
package com.lc.lc_484.ui.page.astrolabe.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.component.date_picker.WheelPicker
import com.lc.lc_484.ui.component.dialog.SimpleBottomDialog
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.red_E93A36

/**
 * The caller controls visibility through visible; this composable keeps only the wheel position.
 */
@Composable
fun SingleColumnPickerDialog (
    visible: Boolean,
    categories: List<String>,
    selectedCategory: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // An empty selectedCategory starts the wheel at the first row.
    val initialIndex = if (selectedCategory.isNotEmpty()) {
        // indexOf gives -1 for a value not in the list, which is raised to 0. For example, with
        // ["A","B","C"], "C" gives 2 and "D" gives 0. With an empty list the upper bound is -1, so
        // the result is -1.
        categories.indexOf(selectedCategory).coerceAtLeast(0).coerceAtMost(categories.size - 1)
    } else {
        0
    }

    // The index is keyed on selectedCategory, so it resets to the new start row whenever the
    // caller passes a different selection and otherwise survives recomposition. It is not reset
    // when only categories changes. The wheel also receives initialIndex as startIndex, so the
    // tracked index and the visible row begin at the same place.
    val selectedIndexState = remember(selectedCategory) { mutableIntStateOf(initialIndex).apply { value = initialIndex.coerceAtLeast(0).coerceAtMost(categories.size - 1) } }

    SimpleBottomDialog(
        visible,
        {},
    ) {
        // 内容列
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onClickNoRipple {  },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            // SpaceBetween puts cancel on the left, the title in the middle and confirm on the
            // right. Confirm sends the category at the tracked index, or an empty string when that
            // index falls outside the list, such as -1 for an empty list.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel drops the wheel position without calling onConfirm.
                Text(
                    text = stringResource(R.string.action_cancel),
                    modifier = Modifier.clickable(onClick = onDismiss),
                    style = TextStyle(color = gray_6, fontSize = 16.sp, fontWeight = FontWeight.W400),
                    )

                // The title between the two actions has no click handler.
                Text(
                    text = stringResource(R.string.hint_select),
                    style = TextStyle(color = black_3, fontSize = 16.sp, fontWeight = FontWeight.W500),
                    )

                // 右侧按钮（确定）
                Text(
                    text = stringResource(R.string.action_confirm),
                    modifier = Modifier.clickable(onClick = {
                        onConfirm(categories.getOrNull(selectedIndexState.intValue) ?: "")
                    }),
                    style = TextStyle(color = red_E93A36, fontSize = 16.sp, fontWeight = FontWeight.W400),
                    )
            }

            // Divider
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth(),
                thickness = 0.5.dp,
                color = Color(0xFFF0F0F0)
            )

            // WheelPicker 区域，固定高度
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                // WheelPicker
                WheelPicker(
                    modifier = Modifier.fillMaxSize(),
                    items = categories,
                    startIndex = initialIndex,
                    visibleItemCount = 5,
                    style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W400),
                    textColor = black_3,
                    starTextColor = gray_6,
                    onSelectItem = { index ->
                        selectedIndexState.intValue = index
                    }
                )
            }
        }
    }
}
