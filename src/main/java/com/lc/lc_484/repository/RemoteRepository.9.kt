package com.lc.lc_484.repository

import com.google.gson.JsonElement
import com.lc.lc_484.model.request.BankBindParam
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.BankCardInfo
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.model.response.MessageInfo
import com.lc.lc_484.model.response.NoticeInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.network.api.ApiService
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.FileUtils
import java.io.File
import timber.log.Timber

/**
 * 远程数据仓库：统一处理网络请求
 */
class RemoteRepository(private val apiService: ApiService) : BaseRepository() {

    suspend fun getBannerList(type: String, bizType: String): ApiResponse<List<BannerConfig>> {
        return safeApiCall { 
            apiService.getBannerList(type, bizType) 
        }
    }

    // --- 银行卡相关 ---
    suspend fun getBankCardList(): ApiResponse<List<BankCardInfo>> {
        return safeApiCall { apiService.getBankCardList() }
    }

    suspend fun bindBankCard(param: BankBindParam): ApiResponse<BankCardInfo> {
        return safeApiCall { apiService.bindBankCard(param) }
    }

    suspend fun deleteBankCard(id: String): ApiResponse<JsonElement> {
        return safeApiCall { apiService.deleteBankCard(id) }
    }

    suspend fun setDefaultCard(bankCardId: String): ApiResponse<JsonElement> {
        return safeApiCall { apiService.setDefaultCard(bankCardId) }
    }

    suspend fun getMyDraftList(
    ): ApiResponse<List<NovelInfo>> {
        return safeApiCall {
            apiService.getChapterDrafts()
        }
    }


    /**
     * Unlike the other calls this does not use safeApiCall. Results arrive only through
     * onCallback: zero or more Progress updates, then a single Error or Success.
     */
    suspend fun downloadNovel(
        novelId: String,
        fileName: String,
        onCallback: (DownloadResult) -> Unit
    ){

        try {
            Timber.d("downloadNovel")
            val response = apiService.downloadNovel(novelId)

            if (!response.isSuccessful) {
                Timber.d("!response.isSuccessful")
                onCallback(DownloadResult.Error(response.code(), response.message()))
            } else {
                val body = response.body()

                if (body == null) {
                    Timber.d("body is null")
                    // -1 marks a missing body, not an HTTP status code.
                    onCallback(DownloadResult.Error(-1, "body is null"))
                } else {
                    val appDir = File(ContextUtils.getAppContext().filesDir, "novels")
                    // The "novels" folder under filesDir has to exist before the file inside it is
                    // written.
                    if (!appDir.exists()) {
                        appDir.mkdirs()
                    }

                    // The path depends only on novelId, so downloading the same novel again
                    // targets the same file.
                    val file = File(appDir, "$novelId.txt")

                    // 下载文件并保存到本地
                    FileUtils.saveResponseBodyToFile(
                        body, file
                    ) { progress ->
                        // 下载进度回调
                        Timber.d("下载进度 progress = $progress")
                        onCallback(DownloadResult.Progress(progress))
                    }
                    // Sent only after saveResponseBodyToFile returns, so it follows every Progress
                    // update.
                    onCallback(DownloadResult.Success(file))
                }

            }
        } catch (e: Exception) {
            Timber.e(e)
        }


    }
    
    // --- 通知相关 ---
    suspend fun getNoticeCount(): ApiResponse<Int> {
        return safeApiCall { apiService.getNoticeCount() }
    }

    suspend fun getMessageList(): ApiResponse<List<NoticeInfo>> {
        return safeApiCall { apiService.getMessageList() }
    }

    suspend fun getNoticeList(
        type: String,
        pageNo: Int,
        pageSize: Int
    ): ApiResponse<PageListInfo<MessageInfo>> {
        return safeApiCall { apiService.getNoticeList(type, pageNo, pageSize) }
    }
}
