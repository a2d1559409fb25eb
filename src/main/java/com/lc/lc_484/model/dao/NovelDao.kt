package com.lc.lc_484.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.lc.lc_484.model.response.NovelInfo

import kotlinx.coroutines.flow.Flow

/**
 * 书籍 DAO
 */
@Dao
interface NovelDao {
    /**
     * 插入单本书籍
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(novel: NovelInfo): Long

    /**
     * 插入多本书籍
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(novels: List<NovelInfo>): List<Long>

    /**
     * 更新单本书籍
     */
    @Update
    suspend fun update(novel: NovelInfo): Int

    /**
     * 删除单本书籍
     */
    @Delete
    suspend fun delete(novel: NovelInfo): Int

    /**
     * 查询所有书籍 - Flow 响应式
     */
    @Query("SELECT * FROM novel_info ORDER BY lastReadTime DESC, id DESC")
    fun getAll(): Flow<List<NovelInfo>>

    /**
     * 查询所有书籍（一次性）
     */
    @Query("SELECT * FROM novel_info ORDER BY lastReadTime DESC, id DESC")
    suspend fun getAllSync(): List<NovelInfo>

    /**
     * 根据 ID 查询书籍 - Flow 响应式
     */
    @Query("SELECT * FROM novel_info WHERE id = :id")
    fun getById(id: String): Flow<NovelInfo?>

    /**
     * 根据 ID 查询书籍（一次性）
     */
    @Query("SELECT * FROM novel_info WHERE id = :id")
    suspend fun getByIdSync(id: String): NovelInfo?

    /**
     * 根据分类查询书籍 - Flow 响应式
     */
    @Query("SELECT * FROM novel_info WHERE category = :category ORDER BY lastReadTime DESC")
    fun getByCategory(category: String): Flow<List<NovelInfo>>

    /**
     * 根据状态查询书籍 - Flow 响应式
     */
    @Query("SELECT * FROM novel_info WHERE status = :status ORDER BY lastReadTime DESC")
    fun getByStatus(status: String): Flow<List<NovelInfo>>

    /**
     * 删除所有书籍
     */
    @Query("DELETE FROM novel_info")
    suspend fun deleteAll(): Int

    /**
     * 根据 ID 删除书籍
     */
    @Query("DELETE FROM novel_info WHERE id = :id")
    suspend fun deleteById(id: String): Int

    /**
     * 更新下载数量
     */
    @Query("UPDATE novel_info SET downloadCount = :downloadCount, downloadStatus = :downloadStatus, lastUpdateTime = :time WHERE id = :novelId")
    suspend fun updateDownloadCount(novelId: String, downloadCount: Int, downloadStatus: Int, time: Long = System.currentTimeMillis())
}
