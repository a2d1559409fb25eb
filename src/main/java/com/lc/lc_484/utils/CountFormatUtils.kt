/*
 * Turns counts into short display strings. The unit is chosen by language and size, and the
 * localised templates are read from the application context.
 */
package com.lc.lc_484.utils

import com.lc.lc_484.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 数量格式化（阅读数、热度、点赞数等）
 *
 * 一万以下原样显示；一万及以上按当前界面语言缩写：
 * 中文 12345 → "1.2万"，123456789 → "1.2亿"；英文 12345 → "12.3K"，1234567 → "1.2M"。
 * 保留一位小数并直接截断（不四舍五入，99999 显示 "9.9万" 而不是 "10万"），末尾的 ".0" 省略。
 */
object CountFormatUtils {

    private const val WAN = 10_000L
    private const val YI = 100_000_000L
    private const val THOUSAND = 1_000L
    private const val MILLION = 1_000_000L

    fun format(count: Int): String = format(count.toLong())

    fun format(count: Long): String {
        // Counts below ten thousand, including zero and negative counts, are returned as plain
        // digits without touching the context.
        if (count < WAN) return count.toString()
        // appContext throws if ContextUtils has not been initialised, so formatting large counts
        // needs that done first.
        val context = ContextUtils.appContext
        return if (LanguageUtils.isChinese(context)) {
            if (count >= YI) {
                context.getString(R.string.count_format_yi, oneDecimal(count, YI))
            } else {
                context.getString(R.string.count_format_wan, oneDecimal(count, WAN))
            }
        } else {
            // English switches at one million, so counts from 10,000 to 999,999 are shown in
            // thousands; for example, 999999 gives "999.9".
            if (count >= MILLION) {
                context.getString(R.string.count_format_million, oneDecimal(count, MILLION))
            } else {
                context.getString(R.string.count_format_thousand, oneDecimal(count, THOUSAND))
            }
        }
    }

    /** count / unit truncated to one decimal; "1.0" becomes "1" */
    private fun oneDecimal(count: Long, unit: Long): String =
        BigDecimal.valueOf(count)
            .divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()
}
