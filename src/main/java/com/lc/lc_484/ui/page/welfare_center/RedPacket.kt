package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue

/**
 * 红包对象
 * @param id 唯一标识
 * @param initialX 初始水平位置 (相对宽度的比例)
 * @param initialY 初始垂直位置 (相对高度的比例)
 * @param speed 下落速度
 * @param size 尺寸
 * @param initialRotation 初始旋转角度
 * @param amount 红包金额
 */
class RedPacket(
  val id: Int,
  initialX: Float,
  initialY: Float,
  val speed: Float,
  val size: Float,
  initialRotation: Float,
  val amount: Int
) {
  /**
   * x and y are fractions of the rain area's width and height, not pixels. They are state-backed
   * so that moving a packet redraws it.
   */
  var x: Float by mutableFloatStateOf(initialX)
  var y: Float by mutableFloatStateOf(initialY)
  var rotation: Float by mutableFloatStateOf(initialRotation)
}
