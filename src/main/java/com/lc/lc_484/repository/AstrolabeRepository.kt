/*
 * Exposes the astrology backend as suspend functions. Each method hands its arguments to the
 * matching ApiService call inside safeApiCall, inherited from BaseRepository, and returns that
 * call's result as an ApiResponse. The methods share no state besides the injected service, so
 * they need no call order, but callers must run them from a coroutine.
 */
package com.lc.lc_484.repository

import com.google.gson.JsonElement
import com.lc.lc_484.model.ChartType
import com.lc.lc_484.model.request.ProfileParam
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.astrolabe.AnswerBookInfo
import com.lc.lc_484.model.response.astrolabe.AstrolabeConfigData
import com.lc.lc_484.model.response.astrolabe.FortuneConfig
import com.lc.lc_484.model.response.astrolabe.HoroscopeInfo
import com.lc.lc_484.model.response.astrolabe.NatalChartData
import com.lc.lc_484.model.response.astrolabe.ProfileListData
import com.lc.lc_484.model.response.astrolabe.TarotResponseInfo
import com.lc.lc_484.model.response.astrolabe.TextForm
import com.lc.lc_484.model.response.astrolabe.TextListInfo
import com.lc.lc_484.network.api.ApiService
import javax.inject.Inject

class AstrolabeRepository @Inject constructor(
    private val apiService: ApiService
) : BaseRepository() {

    suspend fun getAstrologyBasicConfig(): ApiResponse<AstrolabeConfigData> = safeApiCall {
        apiService.getAstrologyBasicConfig()
    }

    suspend fun getProfileList(): ApiResponse<List<ProfileListData>> = safeApiCall {
        apiService.getProfileList()
    }

    suspend fun getTransitChart(
        type: ChartType,
        configId: String,
        transitday: String
    ): ApiResponse<NatalChartData> = safeApiCall {
        // Only the enum's type property goes to the service, not the ChartType itself. The other
        // two strings pass through as given.
        apiService.getTransitChart(type.type, configId, transitday)
    }

    suspend fun getAstrologyTextList(textForm: TextForm): ApiResponse<TextListInfo> = safeApiCall {
        apiService.getAstrologyTextList(textForm)
    }

    suspend fun createProfile(param: ProfileParam): ApiResponse<ProfileListData> = safeApiCall {
        apiService.createProfile(param)
    }

    suspend fun updateProfile(param: ProfileParam): ApiResponse<ProfileListData> = safeApiCall {
        apiService.updateProfile(param)
    }

    /**
     * All ids travel in one String. The reply stays a raw JsonElement rather than being mapped to
     * a model.
     */
    suspend fun deleteProfiles(ids: String): ApiResponse<JsonElement> = safeApiCall {
        apiService.deleteProfiles(ids)
    }

    suspend fun getAstrologyFortune(type: String): ApiResponse<FortuneConfig> = safeApiCall {
        apiService.getAstrologyFortune(type)
    }

    suspend fun getAnswerBookAsk(type: String): ApiResponse<String> = safeApiCall {
        apiService.getAnswerBookAsk(type)
    }

    suspend fun getAnswerBookList(): ApiResponse<List<AnswerBookInfo>> = safeApiCall {
        apiService.getAnswerBookList()
    }

    suspend fun getTarot(number: Int): ApiResponse<TarotResponseInfo> = safeApiCall {
        apiService.getTarot(number)
    }

    /**
     * The date and constellation are forwarded in this order with no format check here.
     */
    suspend fun getHoroscope(date: String, constellation: String): ApiResponse<HoroscopeInfo> = safeApiCall {
        apiService.getHoroscope(date, constellation)
    }
}
