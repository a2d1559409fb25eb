/*
 * Holds one wallet balance-change record, filled from JSON by Gson, where the annotations map the
 * "_dictText" keys. It is passed between Android components as a Parcelable. Two getters build
 * display text from it. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, and each nullable Float is preceded by an int flag.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WalletRecordListInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val userId: String? = "", // 关联的用户id
    val changeType: String? = "", // 变动类型
    val currencyType: String? = "", // 币种
    val changeAmount: Float? = 0f, // 变动金额，正为收入，负为支出
    val balanceAfter: Float? = 0f, // 变动后余额
    val bizId: String? = "", // 关联业务id
    val remark: String? = "", // 备注
    @SerializedName("userId_dictText")
    val userIdDictText: String? = "",
    @SerializedName("changeType_dictText")
    val changeTypeDictText: String? = "",
    @SerializedName("currencyType_dictText")
    val currencyTypeDictText: String? = "",
) : Parcelable {

    /**
     * Falls back to changeTypeDictText only when remark is null, so an empty remark is returned as
     * an empty title.
     */
    val safeTaskTitle: String
        get() = remark ?: changeTypeDictText ?: ""

    val safeChangeAmount: String
        get() {
            // A null amount returns "0"; a positive value gets a plus sign, e.g. 12.5 gives
            // "+12.5", while -3.0 keeps its own minus and 0.0 stays "0.0".
            return (changeAmount ?: return "0").let {
                if (it > 0) "+$it" else it.toString()
            }
        }

    /**
     * For each Float, a flag of 0 yields null without reading a float, mirroring the flag written
     * by writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(userId)
        dest.writeString(changeType)
        dest.writeString(currencyType)
        // Writes flag 1 followed by the value, or flag 0 alone for null.
        changeAmount?.let {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: run {
            dest.writeInt(0)
        }
        balanceAfter?.let {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(bizId)
        dest.writeString(remark)
        dest.writeString(userIdDictText)
        dest.writeString(changeTypeDictText)
        dest.writeString(currencyTypeDictText)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Parcel can find it when rebuilding single
     * instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<WalletRecordListInfo> {
        override fun createFromParcel(parcel: Parcel): WalletRecordListInfo {
            return WalletRecordListInfo(parcel)
        }

        override fun newArray(size: Int): Array<WalletRecordListInfo?> {
            return arrayOfNulls(size)
        }
    }
}
