/*
 * Room access to the chapters table of cached novel chapters. Chapter lists are keyed by novelId
 * and ordered by chapterNo: reactive Flow catalogs, one-shot lists, paging sources in either
 * direction, ranges and windows. Helpers split chapters by whether content is null or empty. The
 * catalog queries leave out content, so loading a whole novel's table of contents does not read
 * chapter bodies.
 */
package com.lc.lc_484.model.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.lc.lc_484.model.response.ChapterInfo

import kotlinx.coroutines.flow.Flow

/**
 * 章节 DAO（表 chapters）
 */
@Dao
interface ChapterDao {
    /**
     * 插入单个章节（已存在时抛出冲突异常）
     */
    @Insert
    suspend fun insertChapter(chapter: ChapterInfo)

    /**
     * 批量插入章节（已存在则覆盖）
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChapters(chapters: List<ChapterInfo>)

    /**
     * 更新单个章节
     */
    @Update
    suspend fun updateChapter(chapter: ChapterInfo)

    /**
     * 批量更新章节，返回更新的行数
     */
    @Update
    suspend fun updateChapters(chapters: List<ChapterInfo>): Int

    /**
     * 在一个事务里逐个更新章节
     */
    @Transaction
    suspend fun updateChapterList(chapters: List<ChapterInfo>) {
        // Each updateChapter call runs inside the single transaction that @Transaction opens, so
        // an exception partway rolls back the updates already made in this call.
        chapters.forEach { updateChapter(it) }
    }

    /**
     * 获取小说的章节目录（不含正文），表变化时重新发射
     */
    @Query(
        """
        SELECT id, novelId, 
            chapterNo, title,
           izVip, price, unlocked FROM chapters WHERE novelId = :novelId ORDER BY chapterNo ASC
    """
    )
    /**
     * content, wordCount and releaseTime are not selected, so those fields of the returned objects
     * are not read from the table. Room re-runs the query and emits a new list after each write to
     * chapters.
     */
    fun getChaptersByNovelId(novelId: String): Flow<List<ChapterInfo>>

    /**
     * 获取小说的章节目录（不含正文）
     */
    @Query(
        """
        SELECT id, novelId, 
            chapterNo, title,
           izVip, price, unlocked FROM chapters WHERE novelId = :novelId ORDER BY chapterNo ASC
    """
    )
    /**
     * One-shot form of the catalog query above, with the same columns left out and the same order;
     * it returns a single list and does not observe later changes.
     */
    suspend fun getChaptersByNovelIdSync(novelId: String): List<ChapterInfo>

    /**
     * 分页获取章节（pageNo 从 1 开始）
     */
    @Query("SELECT * FROM chapters WHERE novelId = :novelId ORDER BY chapterNo ASC LIMIT :pageSize OFFSET (:pageNo - 1) * :pageSize")
    suspend fun getChaptersByNovelIdWithPageSize(novelId: String, pageNo: Int, pageSize: Int): List<ChapterInfo>

    /**
     * 章节分页数据源（正序）
     */
    @Query("SELECT * FROM chapters WHERE novelId = :novelId ORDER BY chapterNo ASC")
    fun getChaptersPagingSource(novelId: String): PagingSource<Int, ChapterInfo>

    /**
     * 章节分页数据源（倒序）
     */
    @Query("SELECT * FROM chapters WHERE novelId = :novelId ORDER BY chapterNo DESC")
    fun getChaptersPagingSourceDesc(novelId: String): PagingSource<Int, ChapterInfo>

    /**
     * 本地已缓存的章节数
     */
    @Query("SELECT COUNT(*) FROM chapters WHERE novelId = :novelId")
    suspend fun getLocalChapterCount(novelId: String): Int

    /**
     * 获取章节号在 [startChapterNo, endChapterNo] 区间内的章节
     */
    @Query(
        """
        SELECT * FROM chapters WHERE novelId = :novelId AND chapterNo BETWEEN :startChapterNo AND :endChapterNo ORDER BY chapterNo ASC
    """
    )
    /**
     * BETWEEN includes both ends: start 10 and end 12 return the stored chapters 10, 11 and 12. If
     * start is greater than end, the list is empty.
     */
    suspend fun getChaptersByNovelIdAndRangeSync(
        novelId: String,
        startChapterNo: Int,
        endChapterNo: Int
    ): List<ChapterInfo>

    /**
     * 按章节ID获取章节
     */
    @Query("SELECT * FROM chapters WHERE id = :chapterId")
    suspend fun getChapterByIdSync(chapterId: String): ChapterInfo?

    /**
     * 按章节ID列表获取章节
     */
    @Query("SELECT * FROM chapters WHERE id IN (:chapterIds)")
    suspend fun getChaptersByIdsSync(chapterIds: List<String>): List<ChapterInfo>

    /**
     * 没有正文的章节ID
     */
    @Query("SELECT id FROM chapters WHERE novelId = :novelId AND (content IS NULL OR content == '')")
    suspend fun getAllNoContentChapterIdSync(novelId: String): List<String>

    /**
     * 已有正文的章节ID
     */
    @Query("SELECT id FROM chapters WHERE novelId = :novelId AND content IS NOT NULL AND content != ''")
    suspend fun getAllHasContentChapterIdSync(novelId: String): List<String>

    /**
     * 没有正文的章节数
     */
    @Query("SELECT COUNT(*) FROM chapters WHERE novelId = :novelId AND (content IS NULL OR content == '')")
    suspend fun getNoContentChapterCount(novelId: String): Int

    /**
     * 已有正文的章节数
     */
    @Query("SELECT COUNT(*) FROM chapters WHERE novelId = :novelId AND content IS NOT NULL AND content != ''")
    suspend fun getHasContentChapterCount(novelId: String): Int

    /**
     * 从 chapterNo（含）开始往后取 limit 个章节，includeContent 为 false 时不带正文
     */
    @Query(
        """
        SELECT 
            id, novelId, 
            chapterNo, title, 
            CASE WHEN :includeContent = 1 THEN content ELSE NULL END AS content, 
            wordCount, izVip, price, releaseTime, unlocked
        FROM chapters 
        WHERE novelId = :novelId AND chapterNo >= :chapterNo 
        ORDER BY chapterNo ASC 
        LIMIT :limit
    """
    )
    /**
     * Room binds includeContent as 1 or 0, so the CASE returns content only for true. The limit
     * counts stored rows, not chapter numbers: with chapterNo 5, limit 3 and chapter 6 missing,
     * chapters 5, 7 and 8 come back.
     */
    suspend fun getChaptersByNovelIdAndAfterChapterNo(
        novelId: String,
        chapterNo: Int,
        limit: Int,
        includeContent: Boolean
    ): List<ChapterInfo>

    /**
     * 删除小说的全部章节
     */
    @Query("DELETE FROM chapters WHERE novelId = :novelId")
    suspend fun deleteChaptersByNovelId(novelId: String)
}
