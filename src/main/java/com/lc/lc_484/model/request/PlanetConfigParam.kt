/*
 * Wraps only an access token for a planet configuration request and sends it through a Parcel as a
 * single string.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * 星体配置请求参数
 * 用于获取星体配置信息
 */
data class PlanetConfigParam(
    /**
     * 访问令牌（必填）
     */
    val access_token: String,

) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(access_token)
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanetConfigParam> {
            override fun createFromParcel(parcel: Parcel): PlanetConfigParam {
                // The !! throws if a null string was parcelled; the writer always writes the
                // non-null access_token.
                val accessToken = parcel.readString()!!
                return PlanetConfigParam(
                    access_token = accessToken
                )
            }
            
            override fun newArray(size: Int): Array<PlanetConfigParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
