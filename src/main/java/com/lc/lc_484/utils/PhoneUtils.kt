package com.lc.lc_484.utils

/**
 * 手机号验证工具类
 *
 * 提供手机号格式验证和脱敏功能。
 */
object PhoneUtils {

  /**
   * 中国大陆手机号正则表达式
   *
   * 验证规则：
   * - 11位数字
   * - 第1位必须为1
   * - 第2位为3-9
   * - 第3-11位为数字
   */
  private const val CHINA_PHONE_PATTERN = "^1[3-9]\\d{9}$"

  /**
   * 验证中国大陆手机号格式
   *
   * null 或空白字符串视为无效。
   *
   * @param phone 手机号字符串
   * @return true表示有效，false表示无效
   */
  fun isValidChinesePhone(phone: String?): Boolean {
    // null, "" and whitespace-only input return false without running the regex.
    if (phone.isNullOrBlank()) return false
    return phone.matches(Regex(CHINA_PHONE_PATTERN))
  }

  /**
   * 手机号脱敏显示
   *
   * 将手机号中间4位替换为*号。
   *
   * ## 脱敏规则
   * - 前3位：保留
   * - 中间4位：替换为****
   * - 后4位：保留
   *
   * @param phone 手机号字符串
   * @return 脱敏后的手机号，如果格式无效则返回原字符串
   */
  fun maskPhoneNumber(phone: String): String {
    // Invalid input is returned unchanged, not masked.
    if (!isValidChinesePhone(phone)) return phone
    // Only a validated 11-digit number reaches here, e.g. "13812345678" becomes "138****5678".
    return phone.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
  }
}
