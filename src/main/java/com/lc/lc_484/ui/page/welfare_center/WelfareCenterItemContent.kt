/*
 * Renders one row of a lazy list: the item at the index is cast to TaskInfo and skipped when its
 * status is "2". Otherwise it is drawn as a 12dp spacer followed by RedPackedTask with a bound
 * click handler.
 */
package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lc.lc_484.model.response.TaskInfo

private class WelfareCenterItemContent(
    private val items: List<Any?>,
    private val onRedPacketClick: (TaskInfo) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the list holds anything other than TaskInfo at this index.
        val info = items[index] as TaskInfo
        when (info.taskStatus) {
            // Tasks with status "2" are not shown
            "2" -> {}
            else -> {
                Spacer(modifier = Modifier.height(12.dp))
                RedPackedTask(
                    info, remember(onRedPacketClick, info) {
                        RedPacketClick(onRedPacketClick, info)
                    })
            }
        }
    }
}
