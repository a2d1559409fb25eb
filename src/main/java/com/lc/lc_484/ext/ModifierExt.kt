/*
 * Compose Modifier extensions for rounded solid and gradient backgrounds, corner clipping,
 * borders, a translucent surface tint, throttled clicks and five-zone tap dispatch, plus a
 * container that draws a background chosen by its runtime type beneath its content. Each extension
 * returns a new Modifier built from the receiver, so they chain freely, but their order in a chain
 * decides what is clipped, padded or drawn first. The only state kept is the last click time,
 * remembered per element, and the remembered tap handler.
 */
package com.lc.lc_484.ext

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 圆角背景扩展函数
 * @param color 背景颜色
 * @param radius 圆角半径（默认8dp）
 * @param enabled 是否启用圆角（按场景控制）
 */
@Composable
fun Modifier.roundedBackground(
  color: Color = Color.White,
  radius: Dp = 8.dp,
  enabled: Boolean = true
): Modifier {
  return if (enabled) {
    this.background(color, RoundedCornerShape(radius))
  } else {
    this
  }
}

/**
 * Gradient overload of roundedBackground: an empty list leaves the receiver untouched, and one
 * color takes the solid path, so a brush is only built from two or more colors.
 */
@Composable
fun Modifier.roundedBackground(
  colors: List<Color>,
  radius: Dp = 8.dp,
  orientation: Orientation = Orientation.Horizontal,
  startValue: Float = 0f,
  endValue: Float = Float.POSITIVE_INFINITY
): Modifier {
  // 1. 边界处理：colors为空时直接返回原修饰符
  if (colors.isEmpty()) return this
  val shape = RoundedCornerShape(radius)
  // 2. 仅1个颜色时用background（精准绘制shape）
  return when (colors.size) {
    1 -> this.background(colors[0], shape)
    else -> this.background(
      if (orientation == Orientation.Horizontal) {
        // startValue and endValue are pixels along the chosen axis; with the infinite default on a
        // 300px-wide element the gradient runs from 0 to 300.
        Brush.horizontalGradient(colors, startValue, endValue)
      } else {
        Brush.verticalGradient(colors, startValue, endValue)
      }, shape
    )
  }
}


// 条件修饰符
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier {
  // The lambda runs on a fresh empty Modifier, not on the receiver, and its result is appended
  // with then, so conditional(false) { padding(8.dp) } returns the receiver unchanged.
  return if (condition) this.then(Modifier.modifier()) else this
}

// 自定义圆角形状
fun Modifier.customRounded(
  topStart: Dp = 0.dp,
  topEnd: Dp = 0.dp,
  bottomEnd: Dp = 0.dp,
  bottomStart: Dp = 0.dp
): Modifier {
  return clip(RoundedCornerShape(topStart, topEnd, bottomEnd, bottomStart))
}

/**
 * 全范围圆角（胶囊形状：左右两端完全圆角）
 * 无需手动指定半径，基于组件高度自适应
 */
fun Modifier.capsuleShape(): Modifier {
  // Percent corners are measured against the shorter side: on a 120dp by 40dp element each corner
  // gets a 20dp radius, giving semicircular ends.
  return this.clip(RoundedCornerShape(percent = 50)) // 50% 表示完全圆角（半圆）
}


/**
 * 圆角边框扩展函数
 * @param radius 圆角半径（默认8dp）
 * @param width 边框宽度（默认1dp）
 * @param color 边框颜色（默认主题轮廓色）
 */
@Composable
fun Modifier.roundedBorder(
  radius: Dp = 8.dp,
  width: Dp = 1.dp,
  color: Color = MaterialTheme.colorScheme.outline
): Modifier {
  // The padding comes after the border, so content is inset by the border width on every side; a
  // 1dp border shrinks the content area by 2dp per axis.
  return this.then(
    Modifier
      .border(
        width = width,
        color = color,
        shape = RoundedCornerShape(radius)
      )
      .padding(width) // 避免边框覆盖内容（根据实际需求可选）
  )
}

/**
 * 防抖点击扩展函数（过滤无效的重复/高频点击）
 * @param delay 防抖延迟（默认500ms）
 * @param onClick 原始点击回调
 */
fun Modifier.debouncedClickable(
  onClick: () -> Unit,
  delay: Long = 500
): Modifier {
  // composed gives each element its own remembered lastClickTime, which survives recomposition.
  return composed {
    // The remembered handler below is rebuilt when delay or onClick changes, but this timestamp
    // persists, so throttling continues across such changes.
    var lastClickTime by remember { mutableLongStateOf(0L) }

    // 防抖逻辑封装：延迟内多次点击只响应第一次
    val debouncedOnClick = remember(delay, onClick) { {
      val currentTime = System.currentTimeMillis()
      // Strict comparison with delay 500: clicks at 1000, 1300 and 1501 ms fire on the first and
      // third only, since 1501 - 1000 = 501.
      if (currentTime - lastClickTime > delay) {
        lastClickTime = currentTime
        onClick()
      }
    } }

    // Only the callback is filtered; clickable's indication and semantics still react to every
    // press.
    this.clickable(
      onClick = debouncedOnClick
    )
  }
}


/**
 * 垂直方向渐变背景扩展函数（简化重复代码）
 * @param colors 渐变色列表
 * @param startY 渐变起始Y坐标（默认0f表示从顶部开始）
 * @param endY 渐变结束Y坐标（默认Float.INFINITY交由系统计算高度）
 */
fun Modifier.verticalGradient(
  colors: List<Color>,
  startY: Float = 0f,
  endY: Float = Float.POSITIVE_INFINITY
): Modifier {
  // No shape is passed, so the gradient fills the full rectangular bounds.
  return this.background(
    Brush.verticalGradient(
      colors = colors,
      startY = startY,
      endY = endY
    )
  )
}


/**
 * 水平方向渐变背景扩展函数（适用于按钮、标签等）
 * @param colors 渐变色列表
 * @param startX 渐变起始X坐标（默认0f表示从左侧开始）
 * @param endX 渐变结束X坐标（默认Float.INFINITY交由系统计算宽度）
 * @param radius 圆角半径（默认8dp）
 */
fun Modifier.horizontalGradient(
  colors: List<Color>,
  startX: Float = 0f,
  endX: Float = Float.POSITIVE_INFINITY,
  radius: Dp = 8.dp
): Modifier {
  // Unlike verticalGradient, this one fills a rounded shape of the given radius.
  return this.background(
    Brush.horizontalGradient(
      colors = colors,
      startX = startX,
      endX = endX
    ),
    RoundedCornerShape(radius)
  )
}

/**
 * 磨砂玻璃效果扩展函数（简化版）
 * @param radius 圆角半径（默认8dp）
 * @param alpha 背景透明度（默认0.2f）
 */
@Composable
fun Modifier.frostedGlass(
  radius: Dp = 8.dp,
  alpha: Float = 0.2f
): Modifier {
  // Only a translucent surface-colored fill is drawn; nothing behind the element is blurred.
  return this.background(
    color = MaterialTheme.colorScheme.surface.copy(alpha = alpha),
    shape = RoundedCornerShape(radius)
  )
}

/**
 * 背景容器 Composable（统一内容的背景承载）
 * @param background 背景内容（支持 Painter/Brush/Color）
 * @param modifier 外部修饰符
 * @param scale 图片缩放方式
 * @param content 内容区域（自动叠加在背景之上）
 */
@Composable
fun BackgroundContainer(
  background: Any, // Painter/Brush/Color
  modifier: Modifier = Modifier,
  scale: ContentScale = ContentScale.Crop,
  content: @Composable () -> Unit
) {
  // Any background that is not a Painter, Brush or Color makes error throw an
  // IllegalStateException during composition; background children fill the Box first, so content
  // is drawn on top.
  Box(modifier = modifier, contentAlignment = Alignment.Center) {
    // 自动适配不同类型的背景
    when (background) {
      is Painter -> {
        Image(
          painter = background,
          contentDescription = null,
          modifier = Modifier.fillMaxSize(),
          contentScale = scale
        )
      }
      is Brush -> {
        Box(modifier = Modifier
          .fillMaxSize()
          .background(background))
      }
      is Color -> {
        Box(modifier = Modifier
          .fillMaxSize()
          .background(background))
      }
      else -> error("不支持的背景类型，请使用Painter、Brush或Color")
    }
    // 内容区域（叠加在背景之上）
    content()
  }
}


/**
 * 小说阅读区域点击修饰符（区分中心/左上/右上/左下/右下）
 * @param onTopLeft 左上角点击回调
 * @param onTopRight 右上角点击回调
 * @param onCenter 中心区域点击回调
 * @param onBottomLeft 左下角点击回调
 * @param onBottomRight 右下角点击回调
 */
@Composable
fun Modifier.novelRegionClickable(
  onTopLeft: () -> Unit,
  onTopRight: () -> Unit,
  onCenter: () -> Unit,
  onBottomLeft: () -> Unit,
  onBottomRight: () -> Unit
): Modifier {
  // 缓存手势处理逻辑，避免重复创建
  val gestureHandler = remember(onTopLeft, onTopRight, onCenter, onBottomLeft, onBottomRight) {
    PointerInputEventHandler { detectTapGestures { offset: Offset ->
      // 读取 size（PointerInputScope 的尺寸）
      val width = size.width
      val height = size.height
      val x = offset.x
      val y = offset.y
      // Center zone spans the middle 60% on each axis: on a 1000 by 2000 px area it is x 200..800,
      // y 400..1600.
      val centerWidth = width * 0.6f
      val centerHeight = height * 0.6f
      val centerLeft = (width - centerWidth) / 2
      val centerTop = (height - centerHeight) / 2
      val centerRight = centerLeft + centerWidth
      val centerBottom = centerTop + centerHeight

      // The center is tested first, so it wins where it overlaps the quadrants; outside it, the
      // midpoint split sends a tap at (100, 300) to onTopLeft and (900, 1900) to onBottomRight.
      when {
        x in centerLeft..centerRight && y in centerTop..centerBottom -> onCenter()
        // The four quadrant tests use < and >= against the integer half-size, so every tap outside
        // the center matches exactly one of them.
        x < width / 2 && y < height / 2 -> onTopLeft()
        x >= width / 2 && y < height / 2 -> onTopRight()
        x < width / 2 && y >= height / 2 -> onBottomLeft()
        x >= width / 2 && y >= height / 2 -> onBottomRight()
      }
    }
    }
  }

  return this.then(
    Modifier.pointerInput(Unit, gestureHandler)
  )
}
