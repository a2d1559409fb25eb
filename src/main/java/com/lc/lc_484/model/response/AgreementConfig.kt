package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 协议配置信息
 */
@Parcelize
data class AgreementConfig(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val agreementName: String? = "",  // 协议名称
    val agreementKey: String? = "",   // 协议标识
    val agreementContent: String? = "" // 协议内容
) : Parcelable {
    /**
     * 协议名称（空安全）
     */
    val safeAgreementName: String
        get() = agreementName ?: ""

    /**
     * 协议内容（空安全，自动 trimIndent）
     */
    val safeAgreementContent: String
        get() = agreementContent?.trimIndent() ?: ""
}
