/*
 * Process-wide event stream: senders emit into a private buffered SharedFlow, collectors read
 * events, and nothing is replayed to late subscribers.
 */
package com.lc.lc_484.utils

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object EventBus {
    // 缓冲10个事件，溢出时丢弃最旧的
    private val _events = MutableSharedFlow<Event>(
        replay = 0,
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // 公开为只读SharedFlow
    val events: SharedFlow<Event> = _events.asSharedFlow()

    suspend fun sendEvent(event: Event) {
        _events.emit(event)
    }

    // 非阻塞发送
    fun sendEventNonBlocking(event: Event): Boolean {
        // With DROP_OLDEST the buffer never rejects, so this returns true and, like emit, never
        // suspends the sender.
        return _events.tryEmit(event)
    }
}
