/*
 * Holds a wallet record with nullable balances and income figures, and passes it between Android
 * components through a Parcel. writeToParcel writes the seven strings in declaration order, then
 * each number as a presence flag followed by its value. Creator.createFromParcel reads them back
 * in that exact order, so the two must change together.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 钱包信息
 */
data class WalletInfo(
    val id: String?,
    val createBy: String?,
    val createTime: String?,
    val updateBy: String?,
    val updateTime: String?,
    val sysOrgCode: String?,
    val userId: String?,
    val coinBalance: Int?,
    val cashBalance: Double?,
    val authorIncome: Int?,
    val totalIncome: Int?
) : Parcelable {
    /**
     * Each numeric field is read as a flag int, and the value is read only when the flag is
     * non-zero; for example, flag 0 for coinBalance gives null, and the next int read is then
     * cashBalance's flag.
     */
    class Creator : Parcelable.Creator<WalletInfo> {
        override fun createFromParcel(parcel: Parcel): WalletInfo {
            return WalletInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<WalletInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletInfo> = Creator()
    }

    // 获取安全的金币余额（非空）
    val safeCoinBalance: Int get() = coinBalance ?: 0

    // 获取安全的现金余额（非空）
    val safeCashBalance: Double get() = cashBalance ?: 0.0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(sysOrgCode)
        parcel.writeString(userId)
        // Writes 0 for null, or 1 and then the value, matching the flag checks in
        // createFromParcel; the other three numbers repeat this pattern.
        if (coinBalance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(coinBalance)
        }
        if (cashBalance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(cashBalance)
        }
        if (authorIncome == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(authorIncome)
        }
        if (totalIncome == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalIncome)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
