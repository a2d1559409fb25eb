package com.lc.lc_484.ui.component

/**
 * Pull-to-refresh states of PagingLazyColumn.
 */
internal enum class PullRefreshState {
    IDLE,           // 空闲状态
    DRAGGING,       // 拉动中
    READY_TO_REFRESH, // 准备刷新
    REFRESHING      // 刷新中
}
