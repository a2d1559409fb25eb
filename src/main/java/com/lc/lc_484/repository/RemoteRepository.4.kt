package com.lc.lc_484.repository

import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.network.api.ApiService
import timber.log.Timber

/**
 * Every endpoint here is wrapped in safeApiCall from BaseRepository rather than calling apiService
 * directly.
 */
class RemoteRepository(private val apiService: ApiService) : BaseRepository() {
    suspend fun getSearchHotsList(size: Int) =
        safeApiCall { apiService.getSearchHotsList(size) }


    suspend fun delSearchHistory() = safeApiCall { apiService.delSearchHistory() }
    /**
     * With no arguments this requests the first page of 10 creators.
     */
    suspend fun getCreatorList(pageNo: Int = 1,
                               pageSize: Int = 10,)
    = safeApiCall { apiService.getCreatorList(pageNo, pageSize) }

    suspend fun getNovelInfoById(id: String, view:Int=1)
    = safeApiCall { apiService.getNovelInfoById(id,view) }

    suspend fun getSignInList()
            = safeApiCall { apiService.getSignInList() }

    suspend fun signIn()
            = safeApiCall { apiService.signIn() }

    /**
     * type defaults to "0" when the caller passes none; seconds is forwarded unchanged.
     */
    suspend fun recordReadTime(seconds:Long,type:String="0"): ApiResponse<String>
    {
        // Logged before the request, so the entry appears even when the call fails.
        Timber.d("recordReadTime seconds = ${seconds}, type = $type")
        return safeApiCall { apiService.recordReadTime(seconds,type) }
    }
    suspend fun getClaimReward(taskId: String)
            = safeApiCall { apiService.getClaimReward(taskId) }

    suspend fun getTaskList()
            = safeApiCall { apiService.getTaskList() }

    suspend fun claimRedPacket(amount:Int,taskId: String)
            = safeApiCall { apiService.claimRedPacket(amount,taskId) }
    suspend fun getShareConfig() = safeApiCall { apiService.getShareConfig() }
    suspend fun getRewardConfig() = safeApiCall { apiService.getRewardConfig() }


}
