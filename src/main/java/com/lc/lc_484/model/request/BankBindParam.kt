/*
 * Holds six nullable strings, each defaulting to an empty string, in a Parcelable data class.
 * writeToParcel and CREATOR must handle the fields in the same positional order, since the parcel
 * stores no field names.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Stable

/**
 * 绑定银行卡参数
 *
 * @property cardNumber 银行卡号
 * @property cardHolderName 带开户人姓名
 * @property bankName 开户行
 * @property cardType 卡类型
 * @property phone 手机号码
 * @property izDefault 是否默认
 * @constructor Create empty Bank bind param
 */
@Stable
data class BankBindParam(
    val cardNumber: String? = "",
    val cardHolderName: String? = "",
    val bankName: String? = "",
    val cardType: String? = "",
    val phone: String? = "",
    val izDefault: String? = "",
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BankBindParam> {
            // Arguments are positional: each readString must match the writeToParcel order, or
            // values land in the wrong fields, for example the card number ending up in
            // cardHolderName.
            override fun createFromParcel(parcel: Parcel) = BankBindParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<BankBindParam?>(size)
        }
    }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.let {
        it.writeString(cardNumber)
        it.writeString(cardHolderName)
        it.writeString(bankName)
        it.writeString(cardType)
        it.writeString(phone)
        it.writeString(izDefault)
    }
}
