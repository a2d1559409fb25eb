/*
 * Splits a total into equal whole-second parts labelled by multiples of increment. For example,
 * 605 seconds with the defaults gives "100秒" to "600秒", each paired with 100, and drops the
 * remainder of 5.
 */
package com.lc.lc_484.utils

import kotlin.Pair

object TimeDivider {

    fun simpleIncremental(totalSeconds: Int, parts: Int = 6, increment: Int = 100): List<Pair<String, Int>> {
        val baseTime = totalSeconds / parts
        return (1..parts).map { index ->
            val label = "${index * increment}秒"
            label to baseTime  // 统一使用相同的时间
        }
    }

}
