package com.lc.lc_484.network

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.atomic.AtomicInteger

object LoadingState {
    var isLoading by mutableStateOf(false)
        private set

    /**
     * Counts show() calls that have no matching hide() yet, so overlapping requests keep the
     * indicator on until the last one finishes.
     */
    private val counter = AtomicInteger(0)

    @Synchronized
    fun show() {
        if (counter.incrementAndGet() == 1) {
            isLoading = true
        }
    }

    @Synchronized
    fun hide() {
        // Using <= 0 clears the flag even after extra hide() calls; the counter itself never
        // drops below zero.
        if (counter.get() <= 0 || counter.decrementAndGet() <= 0) {
            isLoading = false
        }
    }
}
