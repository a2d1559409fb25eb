package com.lc.lc_484.ui.component

/**
 * Private to this file, so only code in this file can use these states.
 */
private enum class PullRefreshState {
    IDLE,           // 空闲状态
    DRAGGING,       // 拉动中
    READY_TO_REFRESH, // 准备刷新
    REFRESHING      // 刷新中
}
