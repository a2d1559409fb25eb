package com.lc.lc_484.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 位置数据类
 * 存储经纬度和相关位置信息
 */
@Parcelize
data class LocationData(
    val latitude: Double,                 // 纬度
    val longitude: Double,                // 经度
    val accuracy: Float = 0f,             // 精度（米）
    val altitude: Double = 0.0,           // 海拔（米）
    val speed: Float = 0f,                // 速度（米/秒）
    val bearing: Float = 0f,              // 方向角（度）
    val provider: String? = null,         // 位置提供者（gps, network等）
    val timestamp: Long = System.currentTimeMillis()
) : Parcelable {
    /**
     * 验证位置数据是否有效
     */
    val isValid: Boolean
        get() = latitude in -90.0..90.0 && longitude in -180.0..180.0
}
