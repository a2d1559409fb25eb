/*
 * Defines a Room entity that keeps one playback record per episode, keyed by episodeId, along with
 * its playlet, index, progress and duration.
 */
package com.lc.lc_484.model.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_play_record")
data class VideoPlayRecord(
    @PrimaryKey
    val episodeId: String = "",
    val playletId: String = "",
    val episodeIndex: Int = 0,
    val playProgress: Long = 0L,
    val duration: Long = 0L,
    val updateTime: Long = System.currentTimeMillis()
)
