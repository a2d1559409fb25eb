/*
 * Shows a bottom-sheet date picker with a Cancel / title / Done header above a wheel picker. The
 * current choice is held as a string state that starts as initTime. Each picker change overwrites
 * that state with a formatted string, and Done hands the latest value to onConfirm. The caller
 * owns visibility through visible and is expected to hide the dialog from its onDismiss and
 * onConfirm handlers.
 */
package com.lc.lc_484.ui.component.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer

import com.lc.lc_484.R
import com.lc.lc_484.ui.component.date_picker.DateTimePicker
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Gray_6
import com.lc.lc_484.ui.theme.Red_E93A36

import java.time.LocalDateTime

import unnamed.DateTimeUtils

/**
 * 时间选择
 */
@Composable
fun DateTimePickerDialog(
    visible: Boolean,
    initTime: String,
    title: String,
    startYear: Int = 1900,
    endYear: Int = 2100,
    withTime: Boolean = false,
    withSeconds: Boolean = false,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // remember has no key, so the state keeps the first initTime it saw; later initTime values are
    // ignored while this composable stays in composition. If the picker never reports a change,
    // Done passes initTime exactly as given.
    var curSelectedDate = remember {
        mutableStateOf(initTime)
    }
    // The sheet's own dismiss callback is empty, so the only exits wired here are the Cancel and
    // Done texts.
    SimpleBottomDialog(visible = visible, onDismiss = {}) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            // SpaceBetween with three children puts Cancel at the left edge, the title in the
            // middle and Done at the right edge.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.action_cancel),
                    modifier = Modifier.clickable {
                        // This only notifies the caller and discards the current selection;
                        // closing depends on the caller setting visible to false.
                        onDismiss()
                    },
                    style = TextStyle(
                        color = Gray_6,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400
                    )
                )
                Text(
                    text = title,
                    style = TextStyle(
                        color = Black_3,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                )
                Text(
                    text = stringResource(id = R.string.action_done),
                    modifier = Modifier.clickable {
                        // Sends the last string stored by the picker callback; this handler does
                        // not close the dialog itself.
                        onConfirm(curSelectedDate.value)
                    },
                    style = TextStyle(
                        color = Red_E93A36,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400
                    )
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 0.5.dp,
                color = Color(color = 0xFFF0F0F0)
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The picker receives only the year range, display flags and wheel sizing, and reports
            // every change back through onDateTimeChanged.
            DateTimePicker(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(),
                startYear = startYear,
                endYear = endYear,
                showTime = withTime,
                showSeconds = withSeconds,
                itemHeight = 46.dp,
                visibleItemCount = 5,
                onDateTimeChanged = remember(withSeconds) {
                    // The listener is remembered per withSeconds value, so changing that flag
                    // builds a new listener that formats with the new setting. It captures the
                    // same remembered state object across recompositions.
                    fun(time: LocalDateTime) {
                        curSelectedDate.value = DateTimeUtils.formatDate(time, withSeconds)
                    }
                }
            )
        }
    }
}
