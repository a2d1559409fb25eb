package com.lc.lc_484.model.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 缓存任务实体
 * 用于管理章节缓存任务的状态和进度
 */
@Entity(tableName = "cache_task")
data class CacheTask(
    @PrimaryKey
    val novelId: String,                    // 小说ID
    val startChapterId: String? = null,     // 起始章节ID
    val endChapterId: String? = null,       // 结束章节ID
    val totalChapters: Int = 0,             // 总章节数
    val cachedChapters: Int = 0,            // 已缓存章节数
    val status: CacheStatus = CacheStatus.IDLE,   // 缓存状态（待开始、缓存中、已暂停、完成、失败）
    val progress: Int = 0,                  // 缓存进度
    val createTime: Long = System.currentTimeMillis(),
    val updateTime: Long = System.currentTimeMillis()
)
