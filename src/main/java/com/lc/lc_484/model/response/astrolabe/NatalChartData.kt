package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable

/**
 * 星盘数据（astrology/{type}）
 *
 * 盘面由本地资源绘制，App 只读取 textForm（星盘类型 + 落入信息），用于请求 astrology/textList 解读。
 */
data class NatalChartData(
    val type: String? = "", // 盘类型：natal、transit ...
    val configId: String? = "", // 命主档案ID
    val textForm: TextForm? = null
) : Parcelable {
    /**
     * textForm is written after an int flag (0 = null, 1 = present), through its own
     * writeToParcel, so CREATOR reads the flag first.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(configId)
        if (textForm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            textForm.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NatalChartData> {
        override fun createFromParcel(parcel: Parcel): NatalChartData {
            return NatalChartData(
                type = parcel.readString(),
                configId = parcel.readString(),
                textForm = if (parcel.readInt() == 0) null else TextForm.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<NatalChartData?> {
            return arrayOfNulls(size)
        }
    }
}
