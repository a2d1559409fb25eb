/*
 * Declares the Room database that stores chapters, novels, reading records, cache tasks and video
 * play records. getInstance hands out one shared instance for the whole process. AppDatabase_Impl
 * supplies the DAO accessors and the table setup.
 */
package com.lc.lc_484.model.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lc.lc_484.model.dao.CacheTaskDao
import com.lc.lc_484.model.dao.ChapterDao
import com.lc.lc_484.model.dao.NovelDao
import com.lc.lc_484.model.dao.ReadingRecordDao
import com.lc.lc_484.model.dao.VideoPlayRecordDao
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo

/**
 * 小说阅读器数据库
 */
@Database(
    entities = [
        ChapterInfo::class,
        NovelInfo::class,
        ReadingRecord::class,
        CacheTask::class,
        VideoPlayRecord::class
    ],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Each accessor is abstract. AppDatabase_Impl returns one lazily built DAO per database
     * object, so repeated calls return the same DAO.
     */
    abstract fun chapterDao(): ChapterDao
    abstract fun novelDao(): NovelDao
    abstract fun readingRecordDao(): ReadingRecordDao
    abstract fun cacheTaskDaoDao(): CacheTaskDao
    abstract fun videoPlayRecordDao(): VideoPlayRecordDao



    companion object {
        const val DATABASE_NAME = "app_database"

        /**
         * Marked volatile so that a thread which skips the lock still sees an instance another
         * thread has published.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The fast path reads INSTANCE without locking. The second null check inside
            // synchronized stops two threads that both saw null from each building a database.
            return INSTANCE ?: synchronized(this) {
                // Building from the application context keeps the long-lived singleton from
                // holding on to an Activity or other short-lived context.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                )
                    // 版本升级策略：删除旧表 → 创建新表 → 数据丢失
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
