/*
 * Defines a Room entity in table adReadingRecord that keeps one reading position per book, because
 * bookId is the primary key.
 */
package com.lc.lc_484.model.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "adReadingRecord")
data class ReadingRecord(
    @PrimaryKey
    var bookId: String = "",
    var chapterId: String = "",
    var chapterTitle: String= "",
    var chapterIndex: Int = 0,
    var isEnd: Boolean = false,
    var offest: Int = 0,
    var updateTime: Long = System.currentTimeMillis()
)
