/*
 * Lists the eight task kinds as plain enum values.
 */
package com.lc.lc_484.model.response

enum class TaskType {
    COMMENT, COLLECT, BOOKSHELF, SHARE, LIKE, RESERVATION, STAGE, OTHER
}
