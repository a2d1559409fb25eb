/*
 * Masks personal text for display, parses color strings into Compose colors and formats doubles
 * without trailing zeros. The nullable String extensions only forward to the top-level masking
 * functions, so every masking path returns an empty string for null or empty input.
 */
package com.lc.lc_484.ext

import android.graphics.Color.parseColor
import androidx.compose.ui.graphics.Color
import java.util.Locale

fun desensitizeString(text: String?, minLength: Int = 2): String {
    if (text.isNullOrEmpty()) return ""
    var str: String = text
    // Keeps the first and last characters and stars the rest, so "abcde" becomes "a***e"; two
    // characters keep only the first, so "ab" becomes "a*", and a single character is returned as
    // is.
    when (text.length) {
        1 -> {}
        2 -> str = text[0].toString() + "*"
        else -> {
            var i = text.length - 2
            if (i > 0) {
                str = text.substring(0, 1) + "*".repeat(i) + text.substring(text.length - 1)
            }
        }
    }

    return str
}

fun desensitizeIdCard(
    idCard: String?, keepStart: Int = 3, keepEnd: Int = 4, maskChar: Char = '*'
): String {
    return if (idCard.isNullOrEmpty()) {
        ""
    } else if (idCard.length == 18 || idCard.length == 15) {
        // Only 15- or 18-character values are masked; with the defaults an 18-character value
        // keeps 3 leading and 4 trailing characters around 11 mask characters.
        if (idCard.length > keepStart + keepEnd) {
            idCard.substring(0, keepStart) + maskChar.toString().repeat(idCard.length - keepStart - keepEnd) + idCard.substring(idCard.length - keepEnd)
        } else {
            idCard
        }
    } else {
        idCard
    }
}


fun maskPhoneNumber(phone: String?, start: Int = 3, end: Int = 6, maskChar: Char = '*'): String {
    return if (phone.isNullOrEmpty()) {
        ""
    } else if (phone.length == 11 && start >= 0 && end < phone.length && start <= end) {
        phone.replaceRange(
            startIndex = start,
            endIndex = end + 1,
            maskChar.toString().repeat(end - start + 1)
        )
    } else {
        phone
    }}

fun String?.desensitize(minLength: Int = 2): String {
    return desensitizeString(this, minLength)
}

fun String?.desensitizeIdCard(keepStart: Int = 3, keepEnd: Int = 4): String {
    return desensitizeIdCard(this, keepStart, keepEnd)
}

fun String?.desensitizePhone(): String {
    return maskPhoneNumber(this)
}

// String 扩展函数，返回对应的 Color
fun String?.toColor(): Color {
    if (this == null) return Color.Unspecified
    return when {
        this.startsWith("#") -> {
            // 处理十六进制颜色格式
            val hex = this.substring(1)
            when (hex.length) {
                6, 8 -> Color(parseColor("#$hex"))
                else -> throw IllegalArgumentException("Invalid color format")
            }
        }
        // rgba must be checked before rgb because it also starts with "rgb"; alpha is read as 0 to
        // 1 and scaled, so 0.5 becomes 127.
        this.startsWith("rgba") -> {
            // 处理 rgba 格式
            val rgbaValues = this.substringAfter("(")
                .substringBefore(")")
                .split(",")
                .map { it.trim() }
            Color(
                rgbaValues[0].toInt(),
                rgbaValues[1].toInt(),
                rgbaValues[2].toInt(),
                (rgbaValues[3].toFloat() * 255).toInt() // 确保 alpha 值是 0-255 的整数
            )
        }
        this.startsWith("rgb") -> {
            // 处理 rgb 格式
            val rgbValues = this.substringAfter("(")
                .substringBefore(")")
                .split(",")
                .map { it.trim().toInt() }
            Color(rgbValues[0], rgbValues[1], rgbValues[2])
        }
        else -> {
            // 处理 Android 颜色格式
            Color(parseColor(this)) // 使用 Android Color 类解析格式
        }
    }
}

/**
 * Locale.ROOT keeps the dot separator the regex expects, so 3.10 becomes "3.1" and 5.0 becomes
 * "5".
 */
fun Double.formatNumber(): String {
    // 使用固定小数位数（例如 2 位），避免科学计数法
    val format = "%.2f".format(Locale.ROOT, this)

    // 移除末尾不必要的零和小数点
    return format.replace(Regex("""\.?0+$"""), "")
}
