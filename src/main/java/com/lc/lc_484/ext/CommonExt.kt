/*
 * Formats a word-cell count as a size string at three bytes per cell, and null or non-positive
 * counts give "0B".
 */
package com.lc.lc_484.ext

/**
 * 词格，1个词格约3B
 */
fun Int?.wordsToSize() = this?.takeIf { it > 0 }?.let {
    val totalBytes = it * 3L
    when {
        totalBytes >= 1 shl 30 -> "%.1fG".format(totalBytes / (1 shl 30).toDouble())
        totalBytes >= 1 shl 20 -> "%.1fM".format(totalBytes / (1 shl 20).toDouble())
        // For example, 400 cells give 1200 bytes, shown as "1K".
        totalBytes >= 1 shl 10 -> "%.0fK".format(totalBytes / (1 shl 10).toDouble())
        else -> "${totalBytes}B"
    }
} ?: "0B"
