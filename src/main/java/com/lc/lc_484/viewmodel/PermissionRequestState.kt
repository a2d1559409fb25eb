package com.lc.lc_484.viewmodel

/**
 * 权限请求的UI状态
 */
sealed class PermissionRequestState {
    // 初始状态，什么都不做
    object Idle : PermissionRequestState()

    // 已确认说明，正在请求系统权限
    object Requesting : PermissionRequestState()

    // 权限已被授予
    object Granted : PermissionRequestState()

    // 权限被拒绝（用户勾选了“不再询问”）
    object PermanentlyDenied : PermissionRequestState()

    // 权限被拒绝，但需要向用户解释为什么需要此权限
    object ShowRationale : PermissionRequestState()

    // 权限被拒绝（单次拒绝），可以再次请求
    object Denied : PermissionRequestState()
}
