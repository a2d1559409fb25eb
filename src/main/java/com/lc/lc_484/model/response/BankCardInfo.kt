/*
 * Carries one bank card as a Parcelable record of nullable strings, with computed properties that
 * give display text and turn null fields into empty strings.
 */
package com.lc.lc_484.model.response

import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import com.lc.lc_484.ext.desensitizeIdCard
import kotlinx.parcelize.Parcelize

/**
 * 银行卡信息
 */
@Parcelize
data class BankCardInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val userId: String? = "",
    val cardNumber: String? = "",
    val cardHolderName: String? = "",
    val bankName: String? = "",
    val cardType: String? = "", // 1=储蓄卡 2=信用卡
    val country: String? = "",
    val phone: String? = "",
    val izDefault: String? = ""
) : Parcelable {
    
    val formattedCardNumber: String
        get() {
            if (cardNumber == null) return ""
            // The masked result is cut into four-character groups joined by spaces; a 10-character
            // result gives groups of 4, 4 and 2.
            return cardNumber.desensitizeIdCard(9, 0).chunked(4).joinToString(" ")
        }
    
    val cardBackgroundColor: Color
        get() {
            return Color.White
        }
    
    val displayName: String
        get() {
            return cardHolderName ?: ""
        }
    
    val cardTypeDisplayName: String
        get() {
            // Only "1" and "2" have labels; null or any other code gives an empty string.
            return when (cardType) {
                "1" -> "储蓄卡"
                "2" -> "信用卡"
                else -> ""
            }
        }
}
