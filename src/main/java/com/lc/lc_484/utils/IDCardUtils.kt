package com.lc.lc_484.utils

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

/**
 * 居民身份证号校验（GB 11643-1999，18 位）
 *
 * 校验三项：格式（17 位数字 + 数字或 X，首位不为 0）、出生日期（真实存在、不早于 1900 年、不晚于今天）、
 * 末位校验码（前 17 位加权和对 11 取模）。
 */
object IDCardUtils {

    private val ID_CARD_PATTERN = Regex("^[1-9]\\d{16}[0-9Xx]$")

    /** 第 i 位的加权因子 = 2^(17-i) mod 11 */
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    /** 加权和 mod 11 的结果 0..10 对应的校验码 */
    private const val CHECK_CODES = "10X98765432"

    // uuuu with STRICT rejects dates such as 19900230 instead of rolling them over.
    private val BIRTH_DATE_FORMAT: DateTimeFormatter =
        DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT)

    private val EARLIEST_BIRTH_DATE: LocalDate = LocalDate.of(1900, 1, 1)

    /**
     * 是否为有效的 18 位身份证号；末位 x 大小写均可，null、空串及含空格的输入无效。
     */
    fun isValidIdCard(idCard: String?): Boolean {
        if (idCard == null || !ID_CARD_PATTERN.matches(idCard)) return false
        if (!isValidBirthDate(idCard.substring(6, 14))) return false
        return calculateCheckCode(idCard.substring(0, 17)) == idCard[17].uppercaseChar()
    }

    private fun isValidBirthDate(yyyyMMdd: String): Boolean {
        val birthDate = try {
            LocalDate.parse(yyyyMMdd, BIRTH_DATE_FORMAT)
        } catch (e: Exception) {
            return false
        }
        return !birthDate.isBefore(EARLIEST_BIRTH_DATE) && !birthDate.isAfter(LocalDate.now())
    }

    /** 根据前 17 位数字计算校验码 */
    private fun calculateCheckCode(first17: String): Char {
        var sum = 0
        for (i in 0 until 17) {
            sum += (first17[i] - '0') * WEIGHTS[i]
        }
        return CHECK_CODES[sum % 11]
    }
}
