/*
 * Hilt module in the singleton component that builds one Room database file, app_database, and
 * exposes its DAOs and a chapter paging source as app-wide singletons. Every other provider takes
 * that AppDatabase instance, so all the DAOs share the single database.
 */
package com.lc.lc_484.di

import android.content.Context
import androidx.room.Room
import com.lc.lc_484.model.dao.CacheTaskDao
import com.lc.lc_484.model.dao.ChapterDao
import com.lc.lc_484.model.dao.NovelDao
import com.lc.lc_484.model.dao.ReadingRecordDao
import com.lc.lc_484.model.dao.VideoPlayRecordDao
import com.lc.lc_484.model.database.AppDatabase
import com.lc.lc_484.service.ChapterPagingSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        return Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "app_database"
        ).fallbackToDestructiveMigration()       // 清空旧缓存
            .build()
    }

    /**
     * One ChapterPagingSource is kept for the whole app, built directly on the database's chapter
     * DAO rather than on the injected ChapterDao binding.
     */
    @Provides
    @Singleton
    fun provideChapterPagingSource(appDatabase: AppDatabase): ChapterPagingSource {
        return ChapterPagingSource(appDatabase.chapterDao())
    }

    @Provides
    @Singleton
    fun provideChapterDao(database: AppDatabase): ChapterDao {
        return database.chapterDao()
    }

    @Provides
    @Singleton
    fun provideNovelDao(database: AppDatabase): NovelDao {
        return database.novelDao()
    }

    @Provides
    @Singleton
    fun provideReadingRecordDao(database: AppDatabase): ReadingRecordDao {
        return database.readingRecordDao()
    }

    @Provides
    @Singleton
    fun provideCacheTaskDao(database: AppDatabase): CacheTaskDao {
        return database.cacheTaskDaoDao()
    }

    @Provides
    @Singleton
    fun provideVideoPlayRecordDao(database: AppDatabase): VideoPlayRecordDao {
        return database.videoPlayRecordDao()
    }
}
