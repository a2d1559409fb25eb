/*
 * Maps stored string keys for relation categories and time zones to localized display text, and
 * maps a chosen text back to its key. Keys sit in fixed-order lists, and the label lists are built
 * by mapping those lists in order, so a label's index equals its key's index. The reverse lookups
 * rely on that match. Label functions call stringResource and must run inside composition, while
 * the reverse lookups are plain functions that take labels already resolved.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lc.lc_484.R

/** 关系分类：仅枚举键，显示用 @Composable 从 R.string.relation_* 取 */
val RELATION_CATEGORY_KEYS = listOf("1", "2", "3", "4", "99")

/** 时区分类：仅存枚举键，顺序与 allTimezoneLabels() 返回的显示文案一一对应 */
val TIME_ZONE_KEYS = listOf(
    "-11", "-10", "-9", "-8", "-7", "-6", "-5", "-4", "-3", "-2", "-1",
    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"
)

/** 关系键 -> 字符串资源 ID，供 Composable 内 stringResource(relationLabelRes(key)) 使用 */
fun relationLabelRes(key: String): Int? = when (key) {
    "1" -> R.string.relation_self
    "2" -> R.string.relation_lover
    "3" -> R.string.relation_family
    "4" -> R.string.relation_friend
    "99" -> R.string.category_other
    else -> null
}

/** 关系键 -> 显示文案。仅在 Composable 内调用（stringResource） */
@Composable
fun relationLabel(key: String): String =
    relationLabelRes(key)?.let { stringResource(it) }
        ?: stringResource(R.string.category_other)

/** 下拉可选的关系分类显示文案列表，仅在 Composable 内调用 */
@Composable
fun allRelationLabels(): List<String> = RELATION_CATEGORY_KEYS.map { relationLabel(it) }

/** 将选中的关系显示文案转为枚举键。labels 须由 allRelationLabels() 传入 */
fun relationKeyFromLabel(label: String, labels: List<String>): String {
    // indexOf returns the first match, so duplicate labels resolve to the earliest key. labels
    // must follow RELATION_CATEGORY_KEYS order and be no longer than it, because the index is
    // reused on that list.
    val index = labels.indexOf(label)
    // Example: the label at index 3 gives "4". A label not in the list gives an empty string
    // rather than any key.
    return if (index >= 0) RELATION_CATEGORY_KEYS[index] else ""
}

/** 时区键 -> 字符串资源 ID */
fun timezoneLabelRes(key: String): Int? = when (key) {
    "0" -> R.string.timezone_0
    "1" -> R.string.timezone_p1
    "2" -> R.string.timezone_p2
    "3" -> R.string.timezone_p3
    "4" -> R.string.timezone_p4
    "5" -> R.string.timezone_p5
    "6" -> R.string.timezone_p6
    "7" -> R.string.timezone_p7
    "8" -> R.string.timezone_p8
    "9" -> R.string.timezone_p9
    "-1" -> R.string.timezone_n1
    "-2" -> R.string.timezone_n2
    "-3" -> R.string.timezone_n3
    "-4" -> R.string.timezone_n4
    "-5" -> R.string.timezone_n5
    "-6" -> R.string.timezone_n6
    "-7" -> R.string.timezone_n7
    "-8" -> R.string.timezone_n8
    "-9" -> R.string.timezone_n9
    "10" -> R.string.timezone_p10
    "11" -> R.string.timezone_p11
    "12" -> R.string.timezone_p12
    "-10" -> R.string.timezone_n10
    "-11" -> R.string.timezone_n11
    else -> null
}

/** 时区键 -> 显示文案，无对应资源时返回键本身。仅在 Composable 内调用 */
@Composable
fun timezoneLabel(key: String): String = timezoneLabelRes(key)?.let { stringResource(it) } ?: key

/** 所有时区显示文案，仅在 Composable 内调用 */
@Composable
fun allTimezoneLabels(): List<String> = TIME_ZONE_KEYS.map { timezoneLabel(it) }

/** 将选中的时区显示文案转为枚举键。labels 须由 allTimezoneLabels() 传入 */
fun timezoneKeyFromLabel(label: String, labels: List<String>): String {
    // Same index-based lookup against TIME_ZONE_KEYS. Its 24 entries each have a resource in
    // timezoneLabelRes, so allTimezoneLabels never falls back to a raw key.
    val index = labels.indexOf(label)
    // Example: index 0 gives "-11" and index 11 gives "0"; an unmatched label gives "".
    return if (index >= 0) TIME_ZONE_KEYS[index] else ""
}
