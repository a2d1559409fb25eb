/*
 * Reads this app's own package metadata through PackageManager and returns the version name,
 * version code and package name, each with a fallback. Every public getter goes through
 * getPackageInfo. That method picks the API 33 flags overload or the older int overload, and
 * returns null when the package is not found. Callers then substitute "Unknown", 0 or
 * context.packageName.
 */
package com.lc.lc_484.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * 应用信息相关工具类
 * 提供获取应用版本号、版本名称等功能
 */
object AppUtils {

    /**
     * 获取应用版本名称
     * @param context 应用上下文
     * @return 版本名称，获取失败返回"Unknown"
     */
    fun getVersionName(context: Context): String {
        return try {
            getPackageInfo(context)?.versionName ?: "Unknown"
        } catch (e: Exception) {
            e.printStackTrace()
            "Unknown"
        }
    }

    /**
     * 获取应用版本号
     * @param context 应用上下文
     * @return 版本号，获取失败返回0
     */
    @SuppressLint("NewApi")
    fun getVersionCode(context: Context): Long {
        return try {
            val packageInfo = getPackageInfo(context)
            // longVersionCode exists only from API 28; older devices expose just the int
            // versionCode, which is widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo?.longVersionCode ?: 0L
            } else {
                @Suppress("DEPRECATION")
                packageInfo?.versionCode?.toLong() ?: 0L
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * 获取应用包名
     * @param context 应用上下文
     * @return 包名
     */
    fun getPackageName(context: Context): String {
        return try {
            getPackageInfo(context)?.packageName ?: context.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            context.packageName
        }
    }

    /**
     * 获取包信息
     * @param context 应用上下文
     * @return PackageInfo对象
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取格式化的版本信息
     * @param context 应用上下文
     * @return 格式化的版本信息字符串，如 "v1.0.0 (100)"
     */
    fun getFormattedVersion(context: Context): String {
        val versionName = getVersionName(context)
        val versionCode = getVersionCode(context)
        // For versionName 1.2.0 and code 120 this gives "v1.2.0 (120)"; if both lookups fail it
        // gives "vUnknown (0)".
        return "v$versionName ($versionCode)"
    }

    /**
     * 检查是否需要更新
     * @param context 应用上下文
     * @param latestVersionCode 最新版本号
     * @return 是否需要更新
     */
    fun isUpdateAvailable(context: Context, latestVersionCode: Long): Boolean {
        val currentVersion = getVersionCode(context)
        // A failed lookup yields 0, so any positive latestVersionCode then reports an update. For
        // example, current 120 against latest 121 gives true, and equal codes give false.
        return currentVersion < latestVersionCode
    }
}
