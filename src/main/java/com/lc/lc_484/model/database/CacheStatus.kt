/*
 * Enumerates the states a cache task can be in; fromOrdinal turns a stored ordinal back into a
 * state, and values outside 0..4, such as 5 or -1, return default instead of throwing.
 */
package com.lc.lc_484.model.database

enum class CacheStatus {
    IDLE,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    ERROR;
    
    companion object {
        fun fromOrdinal(ordinal: Int, default: CacheStatus = IDLE): CacheStatus = entries.getOrNull(ordinal) ?: default
    }
}
