/*
 * Reads Android device identifiers, returning fallback strings instead of throwing, and combines
 * them into one ID and a DeviceInfo snapshot. generateDeviceId prefers ANDROID_ID and otherwise
 * hashes serial, model and manufacturer into a name-based UUID, so the same hardware fields give
 * the same ID on every call.
 */
package com.lc.lc_484.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

object DeviceIdHelper {

    /**
     * 获取设备唯一标识符
     */
    fun getAndroidId(context: Context): String {
        return try {
            // A null result becomes "unknown_android_id" and any exception becomes
            // "error_android_id", so callers always get a non-null string.
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: "unknown_android_id"
        } catch (e: Exception) {
            "error_android_id"
        }
    }

    /**
     * 获取设备序列号
     */
    fun getDeviceSerial(): String {
        return try {
            Build.SERIAL
        } catch (e: Exception) {
            "unknown_serial"
        }
    }

    /**
     * 生成稳定的设备ID
     */
    fun generateDeviceId(context: Context): String {
        val androidId = getAndroidId(context)
        val serial = getDeviceSerial()
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER

        // 优先使用ANDROID_ID，如果为空或为默认值则生成UUID
        return if (androidId.isNotEmpty() && androidId != "9774d56d682e549c" && androidId != "unknown_android_id" && androidId != "error_android_id") {
            "android_${androidId}"
        } else {
            // 生成基于设备硬件信息的稳定UUID
            val deviceString = "$serial$model$manufacturer"
            "uuid_${UUID.nameUUIDFromBytes(deviceString.toByteArray(Charsets.UTF_8))}"
        }
    }

    /**
     * 获取IMEI
     */
    fun getImei(context: Context): String {
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.deviceId ?: "unknown_imei"
        } catch (e: Exception) {
            "error_imei"
        }
    }

    /**
     * 获取设备信息摘要
     */
    fun getDeviceInfo(context: Context): DeviceInfo {
        // Each call reads every identifier again, and generateDeviceId reads ANDROID_ID and the
        // serial a second time, apart from the fields above.
        return DeviceInfo(
            androidId = getAndroidId(context),
            deviceSerial = getDeviceSerial(),
            imei = getImei(context),
            generatedDeviceId = generateDeviceId(context),
            model = Build.MODEL,
            manufacturer = Build.MANUFACTURER,
            brand = Build.BRAND,
            product = Build.PRODUCT,
            device = Build.DEVICE
        )
    }

    /**
     * 验证ANDROID_ID是否有效
     */
    fun isAndroidIdValid(androidId: String): Boolean {
        // Rejects empty input, the listed constant and both fallback strings that getAndroidId can
        // return.
        return androidId.isNotEmpty() &&
                androidId != "9774d56d682e549c" &&
                androidId != "unknown_android_id" &&
                androidId != "error_android_id"
    }
}
