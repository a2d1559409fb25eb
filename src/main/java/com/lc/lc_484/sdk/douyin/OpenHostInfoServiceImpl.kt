/*
 * Supplies host-app identity to the Douyin SDK when it is passed into the config in
 * DouyinAuth.init. The device id is the Android ID from DeviceIdHelper, read through the app
 * context; the constructor's context is never used. The version code and version name are fixed
 * literals. The remaining getters return empty strings, and extraInfo returns null.
 */
package com.lc.lc_484.sdk.douyin

import android.content.Context
import android.util.SparseArray
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.DeviceIdHelper

class OpenHostInfoServiceImpl(context: Context) : OpenHostInfoService {
    override fun getDeviceId(): String {
        // 获取设备 deviceId
        return DeviceIdHelper.getAndroidId(ContextUtils.appContext)
    }

    override fun getChannel(): String? {
        // 获取渠道 channel
        return ""
    }

    override fun getAppId(): String? {
        // 获取宿主的 appId
        return ""
    }

    override fun getAppName(): String? {
        return ""
    }

    override fun getUpdateVersionCode(): String? {
        // 返回宿主的 UpdateVersionCode，
        return ""
    }

    override fun getVersionCode(): String? {
        // 返回宿主的 VersionCode
        return "49"
    }

    override fun getVersionName(): String? {
        // 返回宿主的 VersionName
        return "1.1.1"
    }

    override fun getInstallId(): String? {
        return ""
    }

    override fun extraInfo(): SparseArray<String>? {
        return null
    }
}
