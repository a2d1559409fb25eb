/*
 * Wraps Compose clickable in five Modifier extensions that differ in whether a press indication is
 * drawn and whether rapid repeat taps are dropped. Each runs inside composed, so every call site
 * gets its own remembered MutableInteractionSource. The debounced ones also get their own
 * last-click timestamp. Those variants hand clickable a filtering lambda that calls the caller's
 * onClick only once the debounce window has passed.
 */
package com.lc.lc_484.ext

import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * 自定义Clickable扩展
 */
object ClickableModifiers {
    // 样式1: 只使用轻量级InteractionSource的方式（使用LocalIndication的点击效果，无需重组作用域）
    fun Modifier.onClick(
        enabled: Boolean = true,
        onClick: () -> Unit,
    ): Modifier = composed {
        // Remembered, so the same interaction source survives recomposition of this modifier
        // instance.
        val interaction = remember { MutableInteractionSource() }
        // Read inside composed, so the indication comes from the composition where the modifier is
        // applied.
        val delegate = LocalIndication.current
        clickable(
            interactionSource = interaction,
            indication = delegate,
            enabled = enabled,
            onClick = onClick,
        )
    }

    //样式1-作用域包括Modifier.() -> Modifier
    fun Modifier.onClickNoRipple(
        enabled: Boolean = true,
        onClick: () -> Unit,
    ): Modifier = composed {
        val interaction = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interaction,
            indication = null, // 无 Ripple
            enabled = enabled,
            onClick = onClick
        )
    }

    //样式2: 允许使用@Composable作用域，使用indication = LocalIndication.current
    @Composable
    fun Modifier.onClickWithIndication(
        indication: Indication = LocalIndication.current,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ): Modifier = composed {
        // The indication default is resolved in the caller's composition, since this function
        // itself is composable.
        val interaction = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interaction,
            indication = indication,
            enabled = enabled,
            onClick = onClick
        )
    }

    //样式1-防抖-必须使用composed，并且外层使用remember包裹
    fun Modifier.onClickDebounced(
        enabled: Boolean = true,
        debounceTime: Long = 500L,
        onClick: () -> Unit
    ): Modifier = composed {
        // Starting at zero lets the first click through. With the 500 ms default, of clicks at
        // 1000, 1400 and 1600, the one at 1400 is dropped (400 is not above 500), and the one at
        // 1600 passes (600 exceeds 500).
        val lastClickTime = remember { mutableStateOf(0L) }
        val interaction = remember { MutableInteractionSource() }
        val delegate = LocalIndication.current

        // Rebuilt when debounceTime or onClick changes, and the timestamp lives in its own
        // remembered state, so the window carries over.
        val debouncedOnClick = remember(debounceTime, onClick) {
            {
                val currentTime = System.currentTimeMillis()
                // The comparison is strict, so a click exactly debounceTime after the last
                // accepted one is still dropped, and dropped clicks do not move the window.
                if (currentTime - lastClickTime.value > debounceTime) {
                    lastClickTime.value = currentTime
                    onClick()
                }
            }
        }

        clickable(
            interactionSource = interaction,
            indication = delegate,
            enabled = enabled,
            onClick = debouncedOnClick
        )
    }


    //样式1-作用域包括Modifier.() -> Modifier
    fun Modifier.onClickNoRippleDebounced(
        enabled: Boolean = true,
        debounceTime: Long = 500L,
        onClick: () -> Unit
    ): Modifier = composed {
        val lastClickTime = remember { mutableStateOf(0L) }
        val interaction = remember { MutableInteractionSource() }

        val debouncedOnClick = remember(debounceTime, onClick) {
            {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime.value > debounceTime) {
                    lastClickTime.value = currentTime
                    onClick()
                }
            }
        }

        clickable(
            interactionSource = interaction,
            indication = null, // 禁用水波纹效果
            enabled = enabled,
            onClick = debouncedOnClick
        )
    }


}
