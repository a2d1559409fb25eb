package com.lc.lc_484.repository

import com.lc.lc_484.model.request.CommitChapterParam
import com.lc.lc_484.model.request.CreateChapterParam
import com.lc.lc_484.model.request.CreateNovelParam
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.CreatorChapterListInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.network.api.ApiService

/**
 * Thin layer over ApiService. Each method routes its one call through safeApiCall from
 * BaseRepository, so any failure handling lives there, not here.
 */
class RemoteRepository(
    private val apiService: ApiService
) : BaseRepository() {

    suspend fun novelCreateWithCreator(createNovelParam: CreateNovelParam): ApiResponse<NovelInfo> {
        return safeApiCall { apiService.novelCreateWithCreator(createNovelParam) }
    }

    /**
     * Edit reuses CreateNovelParam from create; only the ApiService endpoint that receives it
     * differs.
     */
    suspend fun novelEditWithCreator(createNovelParam: CreateNovelParam): ApiResponse<NovelInfo> {
        return safeApiCall { apiService.novelEditWithCreator(createNovelParam) }
    }

    suspend fun novelCompleteWithCreator(novelId: String): ApiResponse<NovelInfo> {
        return safeApiCall { apiService.novelCompleteWithCreator(novelId) }
    }

    suspend fun novelDeleteWithCreator(novelId: String): ApiResponse<String> {
        return safeApiCall { apiService.novelDeleteWithCreator(novelId) }
    }

    /**
     * Filters pass through unchanged. Paging defaults to the first page of 10 items, with pageNo
     * counting from 1.
     */
    suspend fun getNovelListWithCreator(
        title: String,
        category: String,
        status: String,
        pageNo: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall {
            apiService.getNovelListWithCreator(title, category, status, pageNo, pageSize)
        }
    }

    /**
     * Same paging defaults as the novel list.
     */
    suspend fun getChapterListWithCreator(
        title: String,
        novelId: String,
        status: String,
        pageNo: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PageListInfo<CreatorChapterListInfo>> {
        return safeApiCall {
            apiService.getChapterListWithCreator(title, novelId, status, pageNo, pageSize)
        }
    }

    suspend fun chapterCreate(createChapterParam: CreateChapterParam): ApiResponse<CreatorChapterListInfo> {
        return safeApiCall { apiService.chapterCreate(createChapterParam) }
    }

    suspend fun chapterEdit(createChapterParam: CreateChapterParam): ApiResponse<CreatorChapterListInfo> {
        return safeApiCall { apiService.chapterEdit(createChapterParam) }
    }

    suspend fun chapterDelete(id: String): ApiResponse<String> {
        return safeApiCall { apiService.chapterDelete(id) }
    }

    /**
     * Submit and publish share CommitChapterParam; only the endpoint differs.
     */
    suspend fun chapterSubmit(chapterParam: CommitChapterParam): ApiResponse<String> {
        return safeApiCall { apiService.chapterSubmit(chapterParam) }
    }

    suspend fun chapterPublish(chapterParam: CommitChapterParam): ApiResponse<String> {
        return safeApiCall { apiService.chapterPublish(chapterParam) }
    }
}
