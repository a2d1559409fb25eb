/*
 * Holds one profile record that Gson builds from JSON and that Android components pass to each
 * other as a Parcelable. Every field is a nullable String that defaults to null, so a missing JSON
 * key leaves null. Birthday, coordinates and the astrology payload stay as raw text for callers to
 * parse.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileListData(
    @SerializedName("id") val id: String? = null,
    @SerializedName("createBy") val createBy: String? = null,
    @SerializedName("createTime") val createTime: String? = null,
    @SerializedName("updateBy") val updateBy: String? = null,
    @SerializedName("updateTime") val updateTime: String? = null,
    @SerializedName("sysOrgCode") val sysOrgCode: String? = null,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("sex") val sex: String? = null,
    @SerializedName("birthday") val birthday: String? = null,
    @SerializedName("birthplace") val birthplace: String? = null,
    @SerializedName("timeZone") val timeZone: String? = null,
    @SerializedName("longitude") val longitude: String? = null,
    @SerializedName("latitude") val latitude: String? = null,
    @SerializedName("astrologyJson") val astrologyJson: String? = null,
    @SerializedName("own") val own: String? = null,
    /** 出生地点的文字表述 */
    @SerializedName("birthPlaceStr") val birthPlaceStr: String? = null,
    /** 当前所在地 */
    val currentResidence: String? = null,
    /** 当前所在地文字表述 */
    val currentResidenceStr: String? = null,
    /** 当前所在地经度 */
    val currentLongitude: String? = null,
    /** 当前所在地纬度 */
    val currentLatitude: String? = null,
    /** 备注 */
    val remark: String? = null,
) : Parcelable {

    /**
     * Only the exact string "1" gives true; null, "0" or " 1" give false.
     */
    fun isSafeOwn(): Boolean = own == "1"

    /**
     * 是否启用夏令时，目前固定为 true。
     */
    val safeDaylightSaving: Boolean
        get() = true
}
