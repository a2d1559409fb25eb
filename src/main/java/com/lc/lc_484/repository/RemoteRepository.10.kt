package com.lc.lc_484.repository

import com.lc.lc_484.model.response.ActivityInfo
import com.lc.lc_484.model.response.AgreementConfig
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.AppReviewConfig
import com.lc.lc_484.model.response.CustomerServiceConfig
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.network.api.ApiService
import java.io.File

/**
 * Every call here goes through the inherited safeApiCall, so a change to that wrapper changes the
 * result of all these endpoints at once.
 */
class RemoteRepository : BaseRepository() {

    private val apiService: ApiService

    // ===================== 活动公告 =====================

    suspend fun getActivityPage(
        pageNo: Int,
        pageSize: Int
    ): ApiResponse<PageListInfo<ActivityInfo>> = safeApiCall {
        apiService.getActivityPage(pageNo, pageSize)
    }

    suspend fun getActivityDetail(activityId: String): ApiResponse<ActivityInfo> = safeApiCall {
        apiService.getActivityDetail(activityId)
    }

    /**
     * The reply is kept as a raw Gson JsonElement with no typed model, so callers must read its
     * fields themselves.
     */
    suspend fun readAllNotice(type: String): ApiResponse<com.google.gson.JsonElement> = safeApiCall {
        apiService.readAllNotice(type)
    }

    suspend fun readNotice(id: String): ApiResponse<com.google.gson.JsonElement> = safeApiCall {
        apiService.readNotice(id)
    }

    suspend fun getAgreementConfig(key: String): ApiResponse<AgreementConfig> = safeApiCall {
        apiService.getAgreementConfig(key)
    }

    /**
     * 获取审核配置
     */
    suspend fun getReviewConfig(): ApiResponse<AppReviewConfig> {
        return safeApiCall {
            apiService.getReviewConfig()
        }
    }

    /**
     * 获取客服配置
     */
    suspend fun getCustomerServiceConfig(): ApiResponse<CustomerServiceConfig> {
        return safeApiCall {
            apiService.getCustomerServiceConfig()
        }
    }

    /**
     * This switch is decoded into CustomerServiceConfig, the same type as
     * getCustomerServiceConfig, so changing that class affects both calls.
     */
    suspend fun getHideNovelSwitchConfig(): ApiResponse<CustomerServiceConfig> = safeApiCall {
        apiService.getHideNovelSwitchConfig()
    }

    /**
     * Sealed, so a when over DownloadResult can skip else; adding a subtype breaks such whens
     * until they handle it.
     */
    sealed class DownloadResult {
        data class Progress(val progress: Int) : DownloadResult()
        data class Success(val file: File) : DownloadResult()
        data class Error(val code: Int, val message: String) : DownloadResult()
    }

}
