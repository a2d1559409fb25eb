package com.lc.lc_484.utils

/**
 * 客服联系方式类型，由 CustomerServiceUtils.getContactType 判断
 */
enum class CustomerServiceContactType {
    /** 邮箱：复制或发邮件 */
    Email,

    /** 电话：拨号 */
    Phone,

    /** 空或无法识别 */
    Unknown
}
