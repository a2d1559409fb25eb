package com.lc.lc_484.model.request

import com.google.gson.annotations.SerializedName

/**
 * Description: 个人资料编辑请求参数
 */
data class ProfileParam(
    val id: String? = null,
    val nickname: String,
    val birthday: String,
    val sex: String,
    @SerializedName("timeZone")
    val timeZone: String,
    @SerializedName("astrologyJson")
    val astrologyJson: String? = null,
    @SerializedName("birthPlaceStr")
    val birthPlaceStr: String,
    val own: String = "2",
    val longitude: String? = null,
    val latitude: String? = null,
    val currentResidence: String? = null,
    val currentLongitude: String? = null,
    val currentLatitude: String? = null,
    val remark: String? = null
)
