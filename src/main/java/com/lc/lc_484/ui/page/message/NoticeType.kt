/*
 * Maps each notice category to its string key and back.
 */
package com.lc.lc_484.ui.page.message

enum class NoticeType(val type: String) {
    SYSTEM("system"),
    ACTIVITY("activity"),
    LIKE("like"),
    COMMENT("comment"),
    FOLLOW("follow"),
    COLLECT("collect"),
    DONATE("donate");

    companion object {
        /**
         * Matches exactly and case-sensitively, and returns null for unknown strings.
         */
        fun fromType(type: String): NoticeType? {
            return entries.find { it.type == type }
        }
    }
}
