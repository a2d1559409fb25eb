package com.lc.lc_484.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.lc.lc_484.model.database.ReadingRecord

import kotlinx.coroutines.flow.Flow

/**
 * 阅读记录 DAO
 */
@Dao
interface ReadingRecordDao {
    /**
     * 插入阅读记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReadingRecord(record: ReadingRecord)

    /**
     * 更新阅读记录
     */
    @Update
    suspend fun updateReadingRecord(record: ReadingRecord)

    /**
     * 根据书籍 ID 查询阅读记录 - Flow 响应式
     */
    @Query("SELECT * FROM reading_records WHERE novelId = :novelId")
    fun getReadingRecordByNovelId(novelId: String): Flow<ReadingRecord?>

    /**
     * 根据书籍 ID 查询阅读记录（一次性）
     */
    @Query("SELECT * FROM reading_records WHERE novelId = :novelId")
    suspend fun getReadingRecordByNovelIdSync(novelId: String): ReadingRecord?

    /**
     * 根据书籍 ID 删除阅读记录
     */
    @Query("DELETE FROM reading_records WHERE novelId = :novelId")
    suspend fun deleteReadingRecordByNovelId(novelId: String)
}
