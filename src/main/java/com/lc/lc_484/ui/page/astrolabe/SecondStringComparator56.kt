/*
 * Orders Pairs by their second value as strings, null before any string; a non-Pair or non-String
 * value throws ClassCastException.
 */
package com.lc.lc_484.ui.page.astrolabe

/** Pair 排序：按 second 字符串比较 */
class SecondStringComparator56<T> : java.util.Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        @Suppress("UNCHECKED_CAST")
        val a = o1 as Pair<*, *>
        @Suppress("UNCHECKED_CAST")
        val b = o2 as Pair<*, *>
        return compareValues(a.second as String?, b.second as String?)
    }
}
