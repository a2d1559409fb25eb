/*
 * Holds one snapshot of device identifiers and Build fields, filled by
 * DeviceIdHelper.getDeviceInfo.
 */
package com.lc.lc_484.utils

data class DeviceInfo(
    val androidId: String,
    val deviceSerial: String,
    val imei: String,
    val generatedDeviceId: String,
    val model: String,
    val manufacturer: String,
    val brand: String,
    val product: String,
    val device: String
)
