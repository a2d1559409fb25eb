/*
 * Renders a single-row transit time bar with step-back and step-forward arrows, a tappable
 * date-time label and a tappable interval label. All values come from and go back to the caller:
 * the displayed date-time and interval strings are parameters, and every change is reported
 * through callbacks rather than stored here. The only local state is two flags that control
 * whether the date-time picker dialog and the interval picker dialog are visible. Tapping a label
 * sets its flag, and dismissing or confirming the dialog clears it again.
 */
package com.lc.lc_484.ui.page.astrolabe.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.component.dialog.DateTimePickerDialog
import com.lc.lc_484.ui.page.astrolabe.dialog.SingleColumnPickerDialog

import java.time.LocalDateTime

@Composable
fun TransitTimeControl(
    currentDateTime: String,
    timeInterval: String,
    onDateTimeChanged: (String) -> Unit,
    onTimeIntervalChanged: (String) -> Unit,
    onPreviousClick: () -> Unit,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions. It is set only by the date-time label's click and cleared
    // by both of that dialog's callbacks.
    var showDateTimePicker by remember { mutableStateOf(false) }
    var showIntervalPicker by remember { mutableStateOf(false) }

    // Rebuilt from string resources on each recomposition. The interval picker returns one of
    // these localized labels to onTimeIntervalChanged and receives timeInterval as its selection,
    // so the caller's interval value must use these same strings.
    val intervals = listOf(
        stringResource(R.string.time_interval_1min),
        stringResource(R.string.time_interval_4min),
        stringResource(R.string.time_interval_5min),
        stringResource(R.string.time_interval_1hour),
        stringResource(R.string.time_interval_1day),
        stringResource(R.string.time_interval_1week),
        stringResource(R.string.time_interval_1month),
        stringResource(R.string.time_interval_1year)
    )

    // A fixed 48dp white bar with rounded corners. Its horizontal padding keeps the arrow icons
    // away from the rounded edges.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // The arrows and divider take their fixed sizes first. The two weighted boxes then split
        // the remaining width 2:1, so the date-time label gets twice the interval label's space.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 上一步
            Icon(
                imageVector = Icons.Default.ChevronLeft,
                contentDescription = stringResource(R.string.desc_forward),
                modifier = Modifier
                    .size(24.dp)
                    .clickable { onPreviousClick() },
                tint = Color(0xFF999999)
            )

            // 日期时间选择 (2)
            Box(
                modifier = Modifier
                    .weight(2f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Only the text itself is clickable, not the surrounding weighted box, so taps on
                // empty space beside the date do nothing.
                Text(
                    text = currentDateTime,
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    ),
                    modifier = Modifier.clickable { showDateTimePicker = true }
                )
            }

            // 分隔线
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(16.dp)
                    .background(Color(0xFFE0E0E0))
            )

            // 间隔选择 (1)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // This shows the caller's timeInterval string as given. Tapping it opens the
                // single-column interval picker.
                Text(
                    text = timeInterval,
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    ),
                    modifier = Modifier.clickable { showIntervalPicker = true }
                )
            }

            // 下一步
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = stringResource(R.string.desc_backward),
                modifier = Modifier
                    .size(24.dp)
                    .clickable { onNextClick() },
                tint = Color(0xFF999999)
            )
        }
    }

    // The dialog is always composed, and its visibility is driven by the flag. The year range is
    // recomputed from the clock at each recomposition: if the current year is Y, years Y-20
    // through Y+20 are offered. On confirm, the flag is cleared before the new value is handed to
    // the caller.
    DateTimePickerDialog(
        visible = showDateTimePicker,
        initTime = currentDateTime,
        title = stringResource(R.string.title_select_time),
        startYear = LocalDateTime.now().year - 20,
        endYear = LocalDateTime.now().year + 20,
        onDismiss = { showDateTimePicker = false },
        onConfirm = { showDateTimePicker = false; onDateTimeChanged(it) }
    )

    // It is fed the same localized interval list and the current interval label. On confirm, it
    // reports the chosen label and then hides itself.
    SingleColumnPickerDialog(
        visible = showIntervalPicker,
        categories = intervals,
        selectedCategory = timeInterval,
        onDismiss = { showIntervalPicker = false },
        onConfirm = { onTimeIntervalChanged(it); showIntervalPicker = false }
    )
}
