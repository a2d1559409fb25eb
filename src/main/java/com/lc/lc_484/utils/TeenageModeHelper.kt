/*
 * Enforces a one-hour usage allowance by keeping a start timestamp in SPUtil, where zero means not
 * started. recordStartTime sets it only once, isTimeExceeded measures elapsed time against
 * MAX_DURATION_MS, and resetTime returns it to zero. isInCurfewTime reads only the local clock.
 */
package com.lc.lc_484.utils

import java.util.Calendar

object TeenageModeHelper {
    // 1小时的毫秒数（1*60*60*1000）
    const val MAX_DURATION_MS = 3600_000L


    fun isTimeExceeded(): Boolean {
        val startTimestamp = SPUtil.getInstance().get("teenModeStartTimestamp", 0L) ?: 0L
        if (startTimestamp == 0L) return false // 未开始使用，默认不超时

        val currentTime = System.currentTimeMillis()
        val usedDuration = currentTime - startTimestamp
        // Example: a start at 10:00:00 checked at 11:00:00 gives exactly 3,600,000 ms, which
        // already counts as exceeded.
        return usedDuration >= MAX_DURATION_MS
    }

    fun recordStartTime() {
        val util = SPUtil.getInstance()
        val startTimestamp = util.get("teenModeStartTimestamp", 0L) ?: 0L
        if (startTimestamp == 0L) {
            util.put("teenModeStartTimestamp", System.currentTimeMillis())
        }
    }


    fun resetTime() {
        SPUtil.getInstance().put("teenModeStartTimestamp", 0L)
    }

    /**
     * 判断当前是否是宵禁时间 (22:00 - 次日 06:00)
     */
    fun isInCurfewTime(): Boolean {
        val calendar = java.util.Calendar.getInstance()
        val hour = calendar.get(java.util.Calendar.HOUR_OF_DAY)
        return hour >= 22 || hour < 6
    }

}
