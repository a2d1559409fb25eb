/*
 * Binds one TaskInfo to a click callback, giving a no-argument handler that forwards it.
 */
package com.lc.lc_484.ui.page.welfare_center

import com.lc.lc_484.model.response.TaskInfo

internal class RedPacketClick(
    private val onRedPacketClick: (TaskInfo) -> Unit,
    private val info: TaskInfo
) : () -> Unit {
    override operator fun invoke() {
        onRedPacketClick.invoke(info)
    }
}
