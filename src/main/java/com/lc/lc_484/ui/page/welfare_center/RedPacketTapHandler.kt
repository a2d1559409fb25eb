/*
 * Builds the tap handler for the red packet rain: while active, each tap is hit-tested against the
 * packets, topmost first, and the first packet hit reports its amount and respawns above the top.
 */
package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.random.Random

/**
 * 创建红包雨的点击手势处理器
 */
internal fun redPacketTapHandler(
  /** 用来控制手势是否触发 */
  isActive: Boolean,
  /** 红包的数据 */
  redPackets: SnapshotStateList<RedPacket>,
  /** 红包雨界面的宽 */
  width: Float,
  /** 红包雨界面的高 */
  height: Float,
  /** 红包图片的宽高比 */
  ratio: Float,
  /** 点击事件回调，参数就是红包的金额 */
  onRedPacketClick: (Int) -> Unit
): PointerInputEventHandler = PointerInputEventHandler {
  // 初始化点击触发器
  detectTapGestures { tapOffset ->
    if (!isActive) return@detectTapGestures

    // 从后往前遍历以优先处理在上层的元素
    for (i in redPackets.indices.reversed()) {
      val packet = redPackets[i]
      // Positions are stored as fractions, so x 0.5 on a width of 1000 gives a centre at 500 px.
      val packetScreenX = packet.x * width
      val packetScreenY = packet.y * height

      // 计算用于碰撞检测的红包矩形
      val halfSize = packet.size / 2f
      // The height follows the image ratio, so size 100 at ratio 0.5 gives a height of 200 and a
      // halfHeight of 100.
      val halfHeight = packet.size / ratio / 2f

      val left = packetScreenX - halfSize
      val right = packetScreenX + halfSize
      val top = packetScreenY - halfHeight
      val bottom = packetScreenY + halfHeight

      // The ranges are closed, so a tap exactly on an edge still counts as a hit.
      if (tapOffset.x in left..right && tapOffset.y in top..bottom) {
        // 获取了红包，回调红包的金额，并让当前红包从顶部重新开始
        onRedPacketClick(packet.amount)
        packet.y = -0.2f
        // The new x lies between 0.1 and 0.9 of the width, and y -0.2 starts the packet above the
        // visible area.
        packet.x = Random.nextFloat() * 0.8f + 0.1f
        break
      }
    }
  }
}
