package com.lc.lc_484.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.lc.lc_484.model.database.CacheStatus
import com.lc.lc_484.model.database.CacheTask

import kotlinx.coroutines.flow.Flow

/**
 * 缓存任务 DAO
 */
@Dao
interface CacheTaskDao {
    /**
     * 插入缓存任务
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(task: CacheTask)

    /**
     * 更新缓存任务
     */
    @Update
    suspend fun update(task: CacheTask)

    /**
     * 根据书籍 ID 查询缓存任务 - Flow 响应式
     */
    @Query("SELECT * FROM cache_tasks WHERE novelId = :novelId")
    fun getTaskByNovelId(novelId: String): Flow<CacheTask?>

    /**
     * 根据状态查询缓存任务 - Flow 响应式
     */
    @Query("SELECT * FROM cache_tasks WHERE status = :status")
    fun getTasksByStatus(status: CacheStatus): Flow<List<CacheTask>>

    /**
     * 查询所有缓存任务 - Flow 响应式
     */
    @Query("SELECT * FROM cache_tasks")
    fun getAllTasks(): Flow<List<CacheTask>>

    /**
     * 根据书籍 ID 删除缓存任务
     */
    @Query("DELETE FROM cache_tasks WHERE novelId = :novelId")
    suspend fun deleteByNovelId(novelId: String)

    /**
     * 更新缓存状态
     */
    @Query("UPDATE cache_tasks SET status = :status, updateTime = :time WHERE novelId = :novelId")
    suspend fun updateStatus(novelId: String, status: CacheStatus, time: Long = System.currentTimeMillis())

    /**
     * 更新缓存进度
     */
    @Query("UPDATE cache_tasks SET cachedChapters = :count, progress = :progress, updateTime = :time WHERE novelId = :novelId")
    suspend fun updateProgress(novelId: String, count: Int, progress: Int, time: Long = System.currentTimeMillis())
}
