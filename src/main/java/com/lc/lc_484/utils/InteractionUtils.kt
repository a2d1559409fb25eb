/*
 * Provides click throttling, a loading flag around suspend work, debouncing, and long-press and
 * double-click detection for Compose UI. ClickFilter and Debouncer compare the wall-clock time
 * with the last accepted timestamp. StatefulButtonController reuses a ClickFilter and sets its
 * observable isLoading around the block it runs. The two detectors launch a delay coroutine in a
 * scope the caller supplies, and cancel it on release or on a second click. The remember helpers
 * keep one instance across recompositions, so the callbacks captured at first composition stay in
 * use even if later recompositions pass new ones.
 */
package com.lc.lc_484.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 交互工具类 - 封装常用的用户交互相关操作
 *
 * 包含：
 * - 重复提交过滤
 * - 带状态的按钮控制
 * - 防抖动
 * - 长按触发
 * - 双击检测
 */
object InteractionUtils {
    /**
     * 重复提交过滤器
     * 防止用户重复点击提交
     */
    class ClickFilter(
        private val minInterval: Long = 500L // 最小点击间隔，毫秒
    ) {
        private var lastClickTime = 0L

        /**
         * 处理点击事件，返回是否应该执行操作
         * @return true表示可以执行操作，false表示应该忽略
         */
        fun processClick(): Boolean {
            val currentTime = System.currentTimeMillis()
            // The comparison is strict: with 500 ms, a click exactly 500 ms later is ignored and
            // one at 501 ms passes. Rejected clicks leave lastClickTime unchanged, so the window
            // counts from the last accepted click.
            return if (currentTime - lastClickTime > minInterval) {
                lastClickTime = currentTime
                true
            } else {
                false
            }
        }

        /**
         * 处理点击事件并执行回调
         * @param block 点击后执行的操作
         */
        fun processClick(block: () -> Unit) {
            if (processClick()) {
                block()
            }
        }
    }

    /**
     * 带状态的按钮控制器
     * 用于管理按钮的点击状态和加载状态
     */
    class StatefulButtonController {
        var isLoading by mutableStateOf(false)
        private val clickFilter = ClickFilter()

        /**
         * 过滤重复点击，执行期间处于加载状态
         */
        suspend fun handleClick(block: suspend () -> Unit) {
            // Throttling is by time only and isLoading is not checked, so a call more than 500 ms
            // later runs block again even while an earlier one is still running.
            if (!clickFilter.processClick()) return

            isLoading = true
            try {
                block()
            } finally {
                // This runs in finally, so the flag is cleared even when block throws or its
                // coroutine is cancelled.
                isLoading = false
            }
        }
    }

    /**
     * 防抖动处理器
     * 用于处理频繁触发的事件
     */
    class Debouncer(private val delayMillis: Long) {
        private var lastActionTime = 0L

        /**
         * 尝试执行操作，如果在防抖动期内则忽略
         * @param block 要执行的操作
         * @return 是否执行了操作
         */
        fun debounce(block: () -> Unit): Boolean {
            val currentTime = System.currentTimeMillis()
            // The first call runs at once and later calls inside the window are dropped. Unlike
            // ClickFilter, this uses >=, so with 300 ms, calls at 0 and 300 both run.
            return if (currentTime - lastActionTime >= delayMillis) {
                lastActionTime = currentTime
                block()
                true
            } else {
                false
            }
        }
    }

    /**
     * 长按触发器
     * 用于检测长按事件
     */
    class LongPressDetector(
        private val delay: Long = 1000L,
        private val onLongPress: () -> Unit,
        private val onClick : () -> Unit = {}
    ) {
        private var pressJob: Job? = null

        fun handlePress(coroutineScope: CoroutineScope) {
            pressJob = coroutineScope.launch {
                delay(delay)
                onLongPress()
            }
        }

        fun handleRelease() {
            // isCompleted is true only after the delay has elapsed and onLongPress has returned. A
            // release before that counts as a click. A release with no earlier press also reaches
            // onClick.
            val longPressFired = pressJob?.isCompleted == true
            pressJob?.cancel()
            pressJob = null
            if (!longPressFired) onClick()
        }
    }

    /**
     * 双击检测器
     */
    class DoubleClickDetector(
        private val timeout: Long = 500L,
        private val onSingleClick: () -> Unit = {},
        private val onDoubleClick: () -> Unit
    ) {
        private var lastClickTime by mutableLongStateOf(0L)
        private var clickCount by mutableIntStateOf(0)
        private var singleClickJob: Job? = null

        fun processClick(coroutineScope: CoroutineScope) {
            val currentTime = System.currentTimeMillis()

            // With timeout 300, clicks at 0 and 200 reach this branch and fire onDoubleClick. With
            // clicks at 0 and 400, the job fires onSingleClick at 300, and the click at 400 starts
            // a new cycle.
            if (clickCount == 1 && currentTime - lastClickTime < timeout) {
                clickCount++
                if (clickCount == 2) {
                    singleClickJob?.cancel()
                    onDoubleClick()
                    clickCount = 0
                }
            } else {
                clickCount = 1
                singleClickJob?.cancel()
                singleClickJob = coroutineScope.launch {
                    delay(timeout)
                    if (clickCount == 1) {
                        onSingleClick()
                    }
                    clickCount = 0
                }
            }

            lastClickTime = currentTime
        }
    }

    /**
     * 创建可记忆的点击过滤器
     */
    @Composable
    fun rememberClickFilter(interval: Long = 500L): ClickFilter {
        return remember { ClickFilter(interval) }
    }

    /**
     * 创建带状态的按钮控制器
     */
    @Composable
    fun rememberStatefulButtonController(): StatefulButtonController {
        return remember { StatefulButtonController() }
    }

    /**
     * 创建双击检测器
     */
    @Composable
    fun rememberDoubleClickDetector(
        timeout: Long = 300L,
        onSingleClick: () -> Unit = {},
        onDoubleClick: () -> Unit
    ): () -> Unit {
        val detector = remember { DoubleClickDetector(timeout, onSingleClick, onDoubleClick) }
        val coroutineScope = rememberCoroutineScope()
        // Each recomposition returns a new lambda, but every lambda drives the same remembered
        // detector.
        return { detector.processClick(coroutineScope) }
    }

    /**
     * 创建长按检测器
     */
    @Composable
    fun rememberLongPressDetector(
        delay: Long = 1000L,
        onLongPress: () -> Unit,
        onClick: () -> Unit = {}
    ): Pair<() -> Unit, () -> Unit> {
        val detector = remember { LongPressDetector(delay, onLongPress, onClick) }
        val coroutineScope = rememberCoroutineScope()
        // The first lambda starts the press and the second handles the release.
        return { detector.handlePress(coroutineScope) } to { detector.handleRelease() }
    }
}
