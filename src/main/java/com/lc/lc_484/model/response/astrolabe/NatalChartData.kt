package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable

/**
 * 星盘数据（astrology/{type}）
 *
 * 盘面 SVG 由服务端给出（svg）；没有时显示本地资源 natal.txt。textForm（星盘类型 + 落入信息）用于请求 astrology/textList 解读。
 */
data class NatalChartData(
    val type: String? = "", // 盘类型：natal、transit ...
    val configId: String? = "", // 命主档案ID
    val textForm: TextForm? = null,
    val svg: String? = null // 盘面 SVG
) : Parcelable {
    /**
     * textForm is written after an int flag (0 = null, 1 = present), through its own
     * writeToParcel, so CREATOR reads the flag first; svg comes last.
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
        parcel.writeString(svg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NatalChartData> {
        override fun createFromParcel(parcel: Parcel): NatalChartData {
            return NatalChartData(
                type = parcel.readString(),
                configId = parcel.readString(),
                textForm = if (parcel.readInt() == 0) null else TextForm.CREATOR.createFromParcel(parcel),
                svg = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NatalChartData?> {
            return arrayOfNulls(size)
        }
    }
}
