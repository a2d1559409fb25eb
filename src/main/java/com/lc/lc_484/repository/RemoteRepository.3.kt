package com.lc.lc_484.repository

import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.network.api.ApiService

/**
 * Every call goes through safeApiCall inherited from BaseRepository and returns an ApiResponse.
 * Paged calls default to pageNo 1 and pageSize 10.
 */
class RemoteRepository(
    private val apiService: ApiService
) : BaseRepository() {

    suspend fun getNovelListByCategory(categoryId: String, pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelListByCategory(categoryId, pageNo, pageSize) }
    }

    /**
     * wordCount is nullable and forwarded unchanged, while tagId, categoryId and status must
     * always be given.
     */
    suspend fun getNovelListByTag(
        tagId: String, categoryId: String, status: String, wordCount: Int?, pageNo: Int = 1, pageSize: Int = 10
    ): ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelListByTag(tagId, categoryId, status, wordCount, pageNo, pageSize) }
    }

    suspend fun getNovelHotsList(pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelHotsList(pageNo, pageSize) }
    }

    suspend fun getNovelHotRecommendPage(pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelHotRecommendPage(pageNo, pageSize) }
    }

    suspend fun getNovelFeaturedRecommendPage(pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelFeaturedRecommendPage(pageNo, pageSize) }
    }

    suspend fun getNovelNewRecommendPage(pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelNewRecommendPage(pageNo, pageSize) }
    }

    /**
     * randomFlag sits after defaulted parameters but has no default, so a call that skips pageNo
     * or pageSize must pass it by name.
     */
    suspend fun getNovelRandomList(pageNo: Int = 1, pageSize: Int = 10, randomFlag: Boolean, orderBy: String = "")
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelRandomList(pageNo, pageSize, randomFlag, orderBy) }
    }

    suspend fun searchNovelList(keyword: String, pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.searchNovelList(keyword, pageNo, pageSize) }
    }

    /**
     * This call takes no paging arguments and yields a plain list of strings.
     */
    suspend fun getSearchHistoryList(): ApiResponse<List<String>> {
        return safeApiCall { apiService.getSearchHistoryList() }
    }

}
