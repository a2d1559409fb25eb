/*
 * Animates a rain of falling red packet images on a Canvas, turns taps on them into collected
 * amounts, and wraps that rain in a timed game screen. Packets live in a snapshot state list. One
 * coroutine adds and moves them roughly every 16 ms, using fractions of the container size. The
 * Canvas draws each packet at those fractions times the measured width and height, and the tap
 * handler removes the topmost hit packet and reports its amount. The game screen runs a
 * five-second start countdown and then a 30-second timer, enables the rain only while its started
 * and running flags are both true, and reports the collected count and summed amount when time
 * reaches zero.
 */
package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.White
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.random.Random

/**
 * Positions are normalized: x and y are fractions of the container, where 0 is the left or top
 * edge and 1 the right or bottom edge, and the packet's centre is placed there. Size stays in
 * pixels. Callers control play with isActive, which both stops movement and spawning and makes
 * taps be ignored.
 */
@Composable
fun ImageRedPacketRain(
    modifier: Modifier = Modifier,
    redPacketImage: ImageBitmap,
    onRedPacketClick: (Int) -> Unit,
    isActive: Boolean = true,
    initialCount: Int = 2,
    maxCount: Int = 10,
    maxSpeed: Float = 8f,
    minSpeed: Float = 4f,
    enableRotation: Boolean = false
) {
    // Shared by the initial-fill effect, the tick loop, the tap handler and the draw pass; because
    // it is snapshot state, adding or removing an entry makes the Canvas redraw.
    val redPackets = remember { mutableStateListOf<RedPacket>() }
    // Hands out sequential ids through createRedPacket; it is remembered so ids keep rising across
    // ticks instead of restarting on recomposition.
    val redPacketIdCounter = remember { mutableIntStateOf(0) }

    // 计算红包尺寸
    val density = LocalDensity.current
    // Every packet gets this same width in pixels; at a density of 2.75 it is 220 px.
    val baseRedPacketSize = with(density) { 80.dp.toPx() }
    // Width over height of the bitmap, used to derive each packet's drawn and hit-tested height
    // from its width; a 200×250 bitmap gives 0.8, so an 80 dp wide packet is 100 dp tall.
    val bitmapAspectRatio = if( redPacketImage.height > 0) {
        redPacketImage.width.toFloat() / redPacketImage.height.toFloat()
    } else {
        1f // 如果高度为0，使用默认比例
    }

    // Seeds packets only when the list is empty, so a changed initialCount does not stack a second
    // batch on existing packets; with initialCount 0 nothing is created.
    LaunchedEffect(initialCount) {
        if (initialCount > 0 && redPackets.isEmpty()) {
            // Generate an array of initial red packets
            redPacketIdCounter.intValue = 0
            for (i in 0 until initialCount) {
                val packet = createRedPacket(
                    minSpeed = minSpeed,
                    maxSpeed = maxSpeed,
                    sizePx = baseRedPacketSize
                    ,
                    enableRotation = enableRotation,
                    idCounter = redPacketIdCounter,
                    fromTop = false // Start red packets initially from random positions
                )
                // Overrides the spread-out y from createRedPacket, placing seeded packets between
                // -0.8 and 0, at or above the top edge, so they enter at staggered times.
                packet.y = -Random.nextFloat() * 0.8f
                redPackets.add(packet)
            }
        }
    }

    // Keyed on isActive, so pausing and resuming cancels and restarts this loop, which also resets
    // lastAddTime.
    LaunchedEffect(isActive) {
        // Starting at 0 makes the spacing check pass immediately, so a new packet appears on the
        // first active tick.
        var lastAddTime = 0L

        // Uses the coroutine's own isActive flag because the isActive parameter shadows that name;
        // the loop ends when the effect is cancelled by a key change or by leaving composition.
        while (coroutineContext.isActive) {
            // Each tick moves every packet down by speed/1000 of the container height. At speed 8
            // that is 0.008 per tick, so crossing from -0.2 to 1.2 takes 175 ticks, about 2.8 s at
            // the nominal 16 ms delay. While inactive, nothing moves or spawns, but the loop keeps
            // sleeping.
            if (isActive) {
                // Add a new red packet at most every 800ms
                val currentTime = System.currentTimeMillis()
                // Caps the live count at maxCount and spaces additions more than 800 ms apart;
                // once the cap is reached, new packets appear only after taps remove some.
                if (redPackets.size < maxCount && currentTime - lastAddTime > 800) {
                    redPackets.add(
                        createRedPacket(
                            minSpeed = minSpeed,
                            maxSpeed = maxSpeed,
                            sizePx = baseRedPacketSize,
                            enableRotation = enableRotation,
                            idCounter = redPacketIdCounter,
                            fromTop = true
                        )
                    )
                    lastAddTime = currentTime
                }

                // Update red packet positions
                redPackets.forEach { redPacket ->
                    redPacket.y += redPacket.speed / 1000f
                    if (enableRotation) {
                        redPacket.rotation += 2f
                    }
                    // If red packet goes out of bottom, reset position at top
                    if (redPacket.y > 1.2f) {
                        // Recycles the packet instead of removing it: it jumps back above the top
                        // at a new x between 0.1 and 0.9, keeping its speed, id and amount.
                        redPacket.y = -0.2f
                        redPacket.x = Random.nextFloat() * 0.8f + 0.1f // Range 0.1-0.9
                    }
                }
            }
            // Update frequently for smoother animation
            delay(16) // ~60fps
        }
    }

    // Measures the available area so normalized positions can be turned into pixels for both
    // drawing and hit testing.
    BoxWithConstraints(modifier = modifier) {
        val containerWidth = constraints.maxWidth.toFloat()
        val containerHeight = constraints.maxHeight.toFloat()
        
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(isActive, containerWidth, containerHeight) {
                    // The pointerInput block restarts when isActive or the container size changes,
                    // so the tap handler sees their current values.
                    detectTapGestures(
                        onTap = { tapOffset ->
                            if (!isActive) return@detectTapGestures
                            // Find the tapped red packet, topmost first
                            val hitPacket = redPackets.lastOrNull { redPacket ->
                                val centerX = redPacket.x * containerWidth
                                // Converts the packet's normalized centre to pixels, using the
                                // same mapping as the draw pass.
                                val centerY = redPacket.y * containerHeight
                                val halfWidth = redPacket.size / 2
                                // Half the height follows from the width and the bitmap ratio;
                                // with a width of 220 px and a ratio of 0.8, the box spans 137.5
                                // px above and below the centre.
                                val halfHeight = redPacket.size / bitmapAspectRatio / 2
                                // Tests against the unrotated rectangle. Because lastOrNull picks
                                // the latest matching entry, and later entries are drawn over
                                // earlier ones, the packet visually on top wins where packets
                                // overlap.
                                tapOffset.x in (centerX - halfWidth)..(centerX + halfWidth) &&
                                    tapOffset.y in (centerY - halfHeight)..(centerY + halfHeight)
                            }
                            if (hitPacket != null) {
                                // Removing the packet frees a slot under maxCount, so the tick
                                // loop can add a replacement after its 800 ms spacing.
                                redPackets.remove(hitPacket)
                                onRedPacketClick(hitPacket.amount)
                            }
                        }
                    )
                }
        ) {
            // Draw all active red packets
            redPackets.forEach { redPacket ->
                if (redPacket.y > -0.3f && redPacket.y < 1.3f) { // Only draw if visible on screen with some buffer
                    // Only packets with y between -0.3 and 1.3 reach this point; seeded packets
                    // that start higher stay invisible until they fall into that band.
                    val pixelX = redPacket.x * containerWidth
                    val pixelY = redPacket.y * containerHeight
                    val redPacketSize = redPacket.size

                    // Calculate destination size maintaining aspect ratio
                    val dstWidth = redPacketSize.toInt()
                    // Truncates the derived height to whole pixels; the offset below uses the same
                    // untruncated formula, so the image stays centred on its point.
                    val dstHeight = (redPacketSize / bitmapAspectRatio).toInt()

                    // With rotation on, the image pivots on the packet centre so it spins in
                    // place; otherwise it is drawn upright.
                    if (enableRotation) {
                        withTransform({
                            rotate(
                                redPacket.rotation,
                                pivot = Offset(pixelX, pixelY)
                            )
                        }) {
                            drawImage(
                                redPacketImage,
                                dstOffset = IntOffset(
                                    (pixelX - redPacketSize / 2).toInt(),
                                    (pixelY - (redPacketSize / bitmapAspectRatio) / 2).toInt()
                                ),
                                dstSize = IntSize(dstWidth, dstHeight)
                            )
                        }
                    } else {
                        drawImage(
                            redPacketImage,
                            dstOffset = IntOffset(
                                (pixelX - redPacketSize / 2).toInt(),
                                (pixelY - (redPacketSize / bitmapAspectRatio) / 2).toInt()
                            ),
                            dstSize = IntSize(dstWidth, dstHeight)
                        )
                    }
                }
            }
        }
    }
}

// Helper function to create a new red packet
private fun createRedPacket(
    minSpeed: Float,
    maxSpeed: Float,
    sizePx: Float,
    enableRotation: Boolean,
    idCounter: MutableIntState,
    fromTop: Boolean = true
): RedPacket {
    // Post-increment returns the current value and then advances the counter, so the first packet
    // gets id 0 and the next gets 1.
    val id = idCounter.intValue++
    val speed = minSpeed + Random.nextFloat() * (maxSpeed - minSpeed)
    // Keeps the centre at least a tenth of the container width from each side edge.
    val x = Random.nextFloat() * 0.8f + 0.1f // Range 0.1-0.9
    // From the top, packets start at -0.2, just above view; otherwise y is spread over [-0.5, 0).
    val y = if (fromTop) -0.2f else Random.nextFloat() * 0.5f - 0.5f // Either from top or spread out
    // Picks a random start angle from 0 up to 360 degrees when rotation is on; the tick loop then
    // adds 2 degrees per tick.
    val rotation = if (enableRotation) Random.nextFloat() * 360f else 0f

    // 根据概率决定红包面值：1占70%，5占20%，10占10%
    val amount = when (Random.nextInt(10)) {
        in 0..6 -> 1    // 70% 概率
        in 7..8 -> 5    // 20% 概率
        else -> 10      // 10% 概率
    }

    // The amount comes from nextInt(10): values 0–6 give 1, 7–8 give 5 and 9 gives 10, so the
    // expected amount per packet is 0.7 + 1.0 + 1.0 = 2.7.
    return RedPacket(
        id = id,
        initialX = x,
        initialY = y,
        speed = speed,
        size = sizePx,
        initialRotation = rotation,
        amount = amount
    )

}

//红包雨游戏界面
@Composable
fun RedPacketGameScreen(modifier: Modifier = Modifier,
                        onBackClick: () -> Unit, onFinish: (collectCount: Int, amounts: Int) -> Unit) {
    // Running sum of tapped packet amounts, reported as the second onFinish argument; collected
    // counts taps that hit a packet.
    var score by remember { mutableIntStateOf(0) }
    var collected by remember { mutableIntStateOf(0) }
    // isGameStart becomes true when the start countdown ends; isRunning gates the timer, and
    // together with isGameStart it gates the rain.
    var isGameStart by remember { mutableStateOf(false) }
    var isRunning by remember { mutableStateOf(false) }
    var countdown by remember { mutableIntStateOf(5) } //开始倒计时
    // Held as the state object rather than a delegate. Its value keys both the countdown effect
    // and the rain's key block, so any change restarts the countdown and rebuilds the rain with an
    // empty packet list.
    var gameCount = remember { mutableIntStateOf(0) }

    LaunchedEffect(gameCount.intValue) {
        // Clears both flags before counting, so the rain is inactive and the start overlay shows
        // during the countdown.
        countdown = 5 //游戏开始前有五秒准备时间
        isGameStart = false
        isRunning = false
        // 开始倒计时
        while (countdown > 0) {
            // Five one-second steps: countdown shows 5, 4, 3, 2 and 1, then reaches 0 just before
            // the flags turn on.
            delay(1000)
            countdown--
        }
        isGameStart = true
        isRunning = true
    }

    // The 30-second play time, counted down only after the start countdown ends.
    var timeLeft by remember { mutableIntStateOf(30) }

    // Keyed on both flags, so the timer loop starts when the countdown sets them and stops when
    // either turns false.
    LaunchedEffect(isRunning,isGameStart) {
        while (isRunning && isGameStart && timeLeft > 0) {
            delay(1000)
            timeLeft--
            if (timeLeft == 0) {//游戏结束
                // Clearing isRunning deactivates the rain and relaunches this effect. The
                // relaunched loop exits at once because timeLeft is 0, so onFinish runs a single
                // time.
                isRunning = false
                // Reads score and collected through their state at this moment, so it reports the
                // totals at time-out.
                onFinish(collected, score)
            }
        }
    }

    // The transparent container and translucent black top bar let the rain and overlays show
    // beneath.
    AppScaffold(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
            .navigationBarsPadding(),
        title = "",
        titleStyle = AppTypography.whiteTextStyle.copy(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        ),
        showBack = true,
        topBarColor = Color(0xCC000000),
        containerColor = Color.Transparent,
        onBack = onBackClick
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize()) {
            // A new key value disposes the previous rain, dropping its packets and its id counter.
            key(gameCount.intValue) {
                // With initialCount 0 the screen starts empty, and packets arrive one at a time at
                // least 800 ms apart, up to 8, falling at speeds from 5 to 10; speed 10 moves 0.01
                // of the height per tick.
                ImageRedPacketRain(
                    modifier = Modifier.fillMaxSize(),
                    redPacketImage = ImageBitmap.imageResource(id = R.mipmap.ic_red_packet),
                    onRedPacketClick = {
                        score += it
                        collected++
                    },
                    isActive = isRunning && isGameStart,
                    initialCount = 0,
                    maxCount = 8,
                    maxSpeed = 10f,
                    minSpeed = 5f,
                    enableRotation = false
                )
            }

            // 游戏UI叠加层
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Stacks the clock background, clock icon and time text in one Box; the icon
                    // is pulled 6 dp up and left, and the text is padded 40 dp so it sits to the
                    // right of the icon.
                    Box() {

                        Image(
                            painter = painterResource(R.mipmap.bg_red_packet_clock),
                            contentDescription = "",
                            modifier = Modifier
                                .height(32.dp)
                        )

                        Image(
                            painter = painterResource(R.mipmap.ic_red_packet_clock),
                            contentDescription = "",
                            modifier = Modifier
                                .size(44.dp)
                                .offset(x = (-6).dp, y = (-6).dp)
                        )
                        Row(
                            modifier = Modifier.height(32.dp).padding(start = 40.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Shows the prefix and unit at 13 sp around the remaining seconds in
                            // bold 16 sp; it recomposes each time timeLeft changes.
                            val countdownTxt = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = White,
                                        fontSize = 13.sp
                                    )
                                ) {
                                    append(stringResource(R.string.red_packet_time_remaining_prefix))
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = White,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.W700
                                    )
                                ) {
                                    append(timeLeft.toString())
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = White,
                                        fontSize = 13.sp
                                    )
                                ) {
                                    append(stringResource(R.string.unit_seconds))
                                }
                            }
                            Text(countdownTxt)

                        }
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_red_packet),
                            contentDescription = "",
                            modifier = Modifier
                                .size(28.dp)
                        )
                        // Shows the number of packets tapped, not the summed amount.
                        Text(
                            text = "x${collected}",
                            color = Color.Yellow,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

            }

            // 游戏开始倒计时动画
            if (!isGameStart) {
                // Covers the whole screen while the start countdown runs and disappears as soon as
                // isGameStart turns true.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 红包雨即将开始文本
                        Text(
                            text = stringResource(R.string.red_packet_rain_coming_countdown),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.displayLarge.copy(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        Color(0xFFFFFFFF),  // 白色
                                        Color(0xFFFFFDD0),  // 淡黄色
                                    )
                                ),
                                fontSize = 28.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // 数字倒计时
                        Text(
                            text = if (countdown > 0) countdown.toString() else stringResource(R.string.text_go),
                            style = MaterialTheme.typography.displayLarge.copy(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        Color(0xFFFFFFFF),  // 白色
                                        Color(0xFFFFFDD0),  // 淡黄色
                                    )
                                ),
                                fontSize = 160.sp, fontWeight = FontWeight.Bold
                            )
                        )
                    }
                }
            }

            // Pause indicator
            if (isGameStart && !isRunning) {
                // Shown when the game has started but is not running; in this screen that happens
                // once timeLeft reaches 0, which selects the game-over text.
                Text(
                    text = if (timeLeft == 0) stringResource(R.string.game_over) else stringResource(R.string.game_paused),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    style = MaterialTheme.typography.headlineMedium
                )
            }
        }
    }
}

/**
 * A stateless bar: it only displays the values it is given and forwards button taps to the
 * callbacks, so the caller owns pausing and resetting.
 */
@Composable
fun GameInfoBar(
    score: Int,
    collected: Int,
    timeLeft: Int,
    isRunning: Boolean,
    onPauseResume: () -> Unit,
    onReset: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Shows the score on top and the remaining time below; the time turns red when fewer
            // than 5 seconds remain, from 4 down.
            Text(
                text = stringResource(R.string.score_format, score),
                style = MaterialTheme.typography.titleMedium,
                color = Color.White
            )

            // 倒计时显示
            Text(
                text = stringResource(R.string.countdown_format, timeLeft),
                style = MaterialTheme.typography.titleLarge,
                color = if (timeLeft < 5) Color.Red else Color.White
            )
        }


        // 控制按钮
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Disabled once timeLeft is 0, so a finished game cannot be resumed; the button is red
            // while running, offering pause, and green while paused, offering resume.
            FilledTonalButton(
                onClick = onPauseResume,
                enabled = timeLeft > 0,
                colors = ButtonDefaults.filledTonalButtonColors(
                    containerColor = if (isRunning) Color.Red else Color.Green,
                )
            ) {
                Text(
                    if (isRunning) stringResource(R.string.action_pause) else stringResource(R.string.action_resume),
                    color = Color.White
                )
            }
            // Reset stays enabled at every time value, including after the timer ends.
            FilledTonalButton(
                onClick = onReset,
                colors = ButtonDefaults.filledTonalButtonColors(
                    containerColor = Color.Blue,
                )
            ) {
                Text(stringResource(R.string.reset_button), color = Color.White)
            }
        }
    }
}
