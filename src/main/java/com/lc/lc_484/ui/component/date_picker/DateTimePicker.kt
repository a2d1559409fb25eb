/*
 * Shows a row of wheel pickers for year, month and day, and optionally hour, minute and second,
 * each fed a list of number strings built here. One remembered LocalDateTime holds the selection.
 * Each wheel's onSelectItem builds a new value from it with a with* call and passes that through
 * updateTime, which stores it and reports it to onDateTimeChanged only when it differs. The day
 * list is rebuilt from the current month on every recomposition, and the day wheel is keyed on its
 * length so it is recreated when the month length changes.
 */
package com.lc.lc_484.ui.component.date_picker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lc.lc_484.R
import java.time.LocalDateTime

/**
 * time is copied into remembered state only on first composition, so later changes to the argument
 * do not move the wheels. If time.year lies outside startYear..endYear, the year wheel starts at
 * index 0. showSeconds has an effect only when showTime is true.
 */
@Composable
fun DateTimePicker(
    modifier: Modifier = Modifier,
    time: LocalDateTime = LocalDateTime.now(),
    startYear: Int = 1900,
    endYear: Int = 2100,
    /** 是否显示时、分（及秒）滚轮；false 时只选年月日 */
    showTime: Boolean = true,
    showSeconds: Boolean = true,
    onDateTimeChanged: (LocalDateTime) -> Unit,
    itemHeight: Dp = 40.dp,
    visibleItemCount: Int = 5,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    colors: DateTimePickerColors = DateTimePickerDefaults.colors()
) {
    // remember has no keys, so this state outlives recompositions and is changed only through
    // updateTime.
    var currentTime by remember {
        mutableStateOf(time)
    }


    // 生成数据列表
    val years = (startYear..endYear).map { it.toString() }
    // The month, hour, minute and second lists are zero-padded, so index 0 of months is "01" and
    // the month wheel's index is monthValue - 1.
    val months = (1..12).map { it.toString().padStart(2, '0') }
    val hours = (0..23).map { it.toString().padStart(2, '0') }
    val minutes = (0..59).map { it.toString().padStart(2, '0') }
    val seconds = (0..59).map { it.toString().padStart(2, '0') }
    // Derived from the current selection, e.g. February 2024 gives 29, so days runs "01".."29".
    // Switching to April gives 30 and a new list.
    val dayCount = currentTime.toLocalDate().lengthOfMonth()
    val days = (1..dayCount).map { it.toString().padStart(2, '0') }

    // 选项更新函数
    val updateTime = { newTime: LocalDateTime ->

        if (newTime != currentTime) {
            // Assigning the state triggers recomposition, which recomputes dayCount and days for
            // the new month.
            currentTime = newTime
            onDateTimeChanged(currentTime)
            println("DateTimePicker: 时间已更新为 $currentTime")
        }
    }


    // The year wheel gets weight 1.5 and every other wheel gets 1, while each unit label takes a
    // fixed 25.dp.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 年份选择器
        WheelPicker(
            modifier = Modifier.weight(1.5f),
            items = years,
            startIndex = years.indexOf(currentTime.year.toString()).coerceAtLeast(0),
            visibleItemCount = visibleItemCount,
            itemHeight = itemHeight,
            style = style,
            textColor = colors.selectedTextColor,
            starTextColor = colors.unselectedTextColor,
            onSelectItem = { index ->
                val year = years[index].toInt()
                val day = currentTime.dayOfMonth
                val newTime = currentTime.withYear(year)
                // 确保日期有效
                val daysInMonth = newTime.toLocalDate().lengthOfMonth()
                val validNewTime = if (day > daysInMonth) {
                    // For example, with 2024-02-29 and 2023 selected, daysInMonth is 28 and day 29
                    // is greater, so the result is 2023-02-28.
                    newTime.withDayOfMonth(daysInMonth)
                } else {
                    newTime
                }
                updateTime(validNewTime)
            }
        )

        Text(
            text = stringResource(R.string.date_unit_year),
            modifier = Modifier.width(25.dp),
            style = style,
            color = colors.unselectedTextColor
        )

        // 月份选择器
        WheelPicker(
            modifier = Modifier.weight(1f),
            items = months,
            startIndex = currentTime.monthValue - 1,
            visibleItemCount = visibleItemCount,
            itemHeight = itemHeight,
            style = style,
            textColor = colors.selectedTextColor,
            starTextColor = colors.unselectedTextColor,
            onSelectItem = { index ->
                val month = months[index].toInt()
                val day = currentTime.dayOfMonth
                val newTime = currentTime.withMonth(month)
                // 确保日期有效
                val daysInMonth = newTime.toLocalDate().lengthOfMonth()
                val validNewTime = if (day > daysInMonth) {
                    // For example, with 2024-01-31 and month 4 selected, April has 30 days and 31
                    // is greater, so the result is 2024-04-30 rather than an invalid date.
                    newTime.withDayOfMonth(daysInMonth)
                } else {
                    newTime
                }
                updateTime(validNewTime)
            }
        )

        Text(
            text = stringResource(R.string.date_unit_month),
            modifier = Modifier.width(25.dp),
            style = style,
            color = colors.unselectedTextColor
        )

        // 日期选择器，天数变化时重建
        key(days.size) {
            // startIndex is clamped into 0..days.size - 1. Because of the key above, this wheel
            // starts fresh with the clamped day whenever the month length changes.
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = days,
                startIndex = (currentTime.dayOfMonth - 1).coerceIn(0, days.size - 1),
                visibleItemCount = visibleItemCount,
                itemHeight = itemHeight,
                style = style,
                textColor = colors.selectedTextColor,
                starTextColor = colors.unselectedTextColor,
                onSelectItem = { index ->
                    val day = days[index].toInt()
                    val newTime = currentTime.withDayOfMonth(day)
                    updateTime(newTime)
                }
            )
        }

        Text(
            text = stringResource(R.string.date_unit_day),
            modifier = Modifier.width(25.dp),
            style = style,
            color = colors.unselectedTextColor
        )

        // The hour, minute and second lists start at 0, so the field value itself is the wheel
        // index, e.g. hour 7 is index 7, "07".
        if (showTime) {
            // 小时选择器
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = hours,
                startIndex = currentTime.hour,
                visibleItemCount = visibleItemCount,
                itemHeight = itemHeight,
                style = style,
                textColor = colors.selectedTextColor,
                starTextColor = colors.unselectedTextColor,
                onSelectItem = { index ->
                    val hour = hours[index].toInt()
                    val newTime = currentTime.withHour(hour)
                    updateTime(newTime)
                }
            )

            Text(
                text = stringResource(R.string.date_unit_hour),
                modifier = Modifier.width(25.dp),
                style = style,
                color = colors.unselectedTextColor
            )

            // 分钟选择器
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = minutes,
                startIndex = currentTime.minute,
                visibleItemCount = visibleItemCount,
                itemHeight = itemHeight,
                style = style,
                textColor = colors.selectedTextColor,
                starTextColor = colors.unselectedTextColor,
                onSelectItem = { index ->
                    val minute = minutes[index].toInt()
                    val newTime = currentTime.withMinute(minute)
                    updateTime(newTime)
                }
            )

            Text(
                text = stringResource(R.string.date_unit_minute),
                modifier = Modifier.width(25.dp),
                style = style,
                color = colors.unselectedTextColor
            )

            // 秒钟选择器
            if (showSeconds) {
                // The seconds wheel is nested inside showTime, so it never appears when only the
                // date is shown, whatever showSeconds is.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = seconds,
                    startIndex = currentTime.second,
                    visibleItemCount = visibleItemCount,
                    itemHeight = itemHeight,
                    style = style,
                    textColor = colors.selectedTextColor,
                    starTextColor = colors.unselectedTextColor,
                    onSelectItem = { index ->
                        val second = seconds[index].toInt()
                        val newTime = currentTime.withSecond(second)
                        updateTime(newTime)
                    }
                )

                // The seconds label is inside the same showSeconds branch, so the wheel and its
                // unit appear or disappear together.
                Text(
                    text = stringResource(R.string.date_unit_second),
                    modifier = Modifier.width(25.dp),
                    style = style,
                    color = colors.unselectedTextColor
                )
            }
        }
    }
}
