/*
 * Builds a Flow of paged chapters for one novel from the DAO, and the isReverse flag chooses
 * ascending or descending order once for each call. Paging calls the factory lambda again on every
 * invalidation, so each time it gets a fresh PagingSource.
 */
package com.lc.lc_484.service

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.lc.lc_484.model.dao.ChapterDao
import com.lc.lc_484.model.response.ChapterInfo

import kotlinx.coroutines.flow.Flow

/**
 * 基于 Paging3 的章节分页服务。
 * 负责通过 Pager 将 Dao 提供的 PagingSource 转换为页面可观察的 Flow。
 */
class ChapterPagingSource(
    private val chapterDao: ChapterDao
) {
    companion object {
        const val DEFAULT_PAGE_SIZE = 20
    }

    fun getPagingData(novelId: String, isReverse: Boolean = false): Flow<PagingData<ChapterInfo>> {
        return Pager(
            config = PagingConfig(
                pageSize = DEFAULT_PAGE_SIZE,
                prefetchDistance = 10,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                if (isReverse) {
                    chapterDao.getChaptersPagingSourceDesc(novelId)
                } else {
                    chapterDao.getChaptersPagingSource(novelId)
                }
            }
        ).flow
    }
}
