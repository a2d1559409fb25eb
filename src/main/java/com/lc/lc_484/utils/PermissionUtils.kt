package com.lc.lc_484.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 权限检查工具类
 *
 * 提供统一的权限检查方法，用于检查应用是否具有必要的权限。
 *
 * 职责：
 * 1. 检查单个权限是否已授予
 * 2. 提供便捷的定位权限检查方法
 * 3. 提供权限请求辅助方法
 *
 * 支持的权限：
 * - ACCESS_FINE_LOCATION: 精确定位权限
 * - ACCESS_COARSE_LOCATION: 大致定位权限
 *
 * 使用示例：
 * ```
 * // 检查定位权限
 * if (PermissionUtils.hasLocationPermission(context)) {
 *     // 执行需要定位的操作
 * }
 *
 * // 检查精确定位权限
 * if (PermissionUtils.hasFineLocationPermission(context)) {
 *     // 执行需要精确定位的操作
 * }
 * ```
 *
 * 注意：
 * - 此工具类仅负责检查权限，不负责请求权限
 * - 检查结果是实时的，不做缓存
 */
object PermissionUtils {

  /**
   * 检查是否已授予定位权限
   *
   * 同时检查精确定位和大致定位权限，只要其中一个已授予即返回 true。
   *
   * @param context Android Context
   * @return true 表示已授予定位权限，false 表示未授予
   */
  fun hasLocationPermission(context: Context): Boolean {
    // Either permission is enough. Coarse is checked only when fine is not granted.
    return hasPermission(
      context,
      Manifest.permission.ACCESS_FINE_LOCATION
    ) || hasPermission(
      context,
      Manifest.permission.ACCESS_COARSE_LOCATION
    )
  }

  /**
   * 检查是否已授予精确定位权限
   *
   * 只检查 ACCESS_FINE_LOCATION 权限。
   *
   * @param context Android Context
   * @return true 表示已授予精确定位权限，false 表示未授予
   */
  fun hasFineLocationPermission(context: Context): Boolean {
    return hasPermission(
      context,
      Manifest.permission.ACCESS_FINE_LOCATION
    )
  }

  /**
   * 检查是否已授予大致定位权限
   *
   * 只检查 ACCESS_COARSE_LOCATION 权限。
   *
   * @param context Android Context
   * @return true 表示已授予大致定位权限，false 表示未授予
   */
  fun hasCoarseLocationPermission(context: Context): Boolean {
    return hasPermission(
      context,
      Manifest.permission.ACCESS_COARSE_LOCATION
    )
  }

  /**
   * 检查单个权限是否已授予
   *
   * 这是一个通用方法，可用于检查任何权限。
   *
   * 实现细节：
   * - 使用 ContextCompat.checkSelfPermission 检查权限
   * - 返回 PackageManager.PERMISSION_GRANTED 表示已授予
   *
   * @param context Android Context
   * @param permission 要检查的权限名称
   * @return true 表示已授予，false 表示未授予
   */
  fun hasPermission(context: Context, permission: String): Boolean {
    // Anything other than PERMISSION_GRANTED, including denied, yields false.
    return ContextCompat.checkSelfPermission(
      context,
      permission
    ) == PackageManager.PERMISSION_GRANTED
  }

  /**
   * 检查 Activity 是否应该显示权限请求的说明
   *
   * 当用户之前拒绝了权限请求，但没有勾选"不再询问"时，
   * 此方法返回 true，应该向用户解释为什么需要该权限。
   *
   * @param activity Activity 实例
   * @param permission 要检查的权限名称
   * @return true 表示应该显示说明，false 表示不需要
   */
  fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean {
    // Also false before the permission has ever been requested, not only after "don't ask again".
    return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
  }

  /**
   * 获取定位权限列表
   *
   * 返回所有定位相关的权限。
   *
   * @return 定位权限列表
   */
  fun getLocationPermissions(): List<String> {
    return listOf(
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
    )
  }

  /**
   * 获取需要申请的定位权限列表
   *
   * @return 需要申请的定位权限列表（仅包含精确定位权限）
   */
  fun getLocationPermissionsToRequest(): List<String> {
    // Only fine location is requested, while hasLocationPermission also accepts coarse alone.
    return listOf(
      Manifest.permission.ACCESS_FINE_LOCATION
    )
  }

  /**
   * 检查特定权限是否被永久拒绝
   *
   * 权限未授予且不需要显示请求说明时返回 true，
   * 此时应该引导用户到系统设置手动开启权限。
   *
   * @param activity Activity 实例
   * @param permission 要检查的权限名称
   * @return true 表示权限被永久拒绝，false 表示未被永久拒绝
   */
  fun isPermissionPermanentlyDenied(activity: Activity, permission: String): Boolean {
    // Because the rationale is also false before the first request, this returns true for a
    // never-requested permission. It is meaningful only after a request has been answered.
    return !hasPermission(activity, permission) &&
           !shouldShowRequestPermissionRationale(activity, permission)
  }
}
