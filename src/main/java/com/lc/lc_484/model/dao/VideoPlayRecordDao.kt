package com.lc.lc_484.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lc.lc_484.model.database.VideoPlayRecord
import kotlinx.coroutines.flow.Flow

/**
 * 播放记录数据访问对象
 */
@Dao
interface VideoPlayRecordDao {

    /**
     * 根据分集ID获取播放记录
     */
    @Query("SELECT * FROM video_play_record WHERE episodeId = :episodeId LIMIT 1")
    suspend fun getPlayRecordByEpisodeIdSync(episodeId: String): VideoPlayRecord?

    /**
     * 根据分集ID获取播放记录 Flow
     */
    @Query("SELECT * FROM video_play_record WHERE episodeId = :episodeId LIMIT 1")
    fun getPlayRecordByEpisodeId(episodeId: String): Flow<VideoPlayRecord?>

    /**
     * 获取某短剧的最后一条播放记录
     */
    @Query("SELECT * FROM video_play_record WHERE playletId = :playletId ORDER BY lastPlayTime DESC LIMIT 1")
    suspend fun getLastPlayRecordForPlaylet(playletId: String): VideoPlayRecord?

    /**
     * 获取最近播放记录
     */
    @Query("SELECT * FROM video_play_record ORDER BY lastPlayTime DESC LIMIT :limit")
    suspend fun getRecentRecords(limit: Int = 20): List<VideoPlayRecord>

    /**
     * 插入或更新播放记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(record: VideoPlayRecord)

    /**
     * 删除播放记录
     */
    @Query("DELETE FROM video_play_record WHERE episodeId = :episodeId")
    suspend fun deleteByEpisodeId(episodeId: String)

    /**
     * 删除某短剧的所有播放记录
     */
    @Query("DELETE FROM video_play_record WHERE playletId = :playletId")
    suspend fun deleteByPlayletId(playletId: String)
}
