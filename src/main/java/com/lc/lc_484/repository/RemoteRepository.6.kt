package com.lc.lc_484.repository

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lc.lc_484.model.request.NovelUnlockParam
import com.lc.lc_484.model.request.ReadRecordParam
import com.lc.lc_484.network.api.ApiService

// Suspending remote calls for chapters, unlocking, read records, bookshelf and
// square posts, each delegating to the API service through the shared safe call.
class RemoteRepository private constructor() : BaseRepository() {
    companion object {
        /**
         * SYNCHRONIZED lazy means the first getInstance call from any thread builds the one
         * instance while other threads wait, and the private constructor leaves this as the only
         * way in.
         */
        private val instance : RemoteRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RemoteRepository()
        }

        fun getInstance() : RemoteRepository {
            return instance
        }
    }

    /**
     * Created once with the singleton, so every call below goes through this same service object.
     */
    private val apiService : ApiService = RetrofitProvider.getInstance().create(ApiService::class)

    suspend fun getChapterList(novelId : String, flag : Int, pageNo : Int, pageSize : Int, needContent : Boolean)
    = safeApiCall { apiService.getChapterList(novelId, flag, pageNo, pageSize, needContent) }

    suspend fun getChapterContentByIds(jsonArray : JsonArray)
    = safeApiCall { apiService.getChapterContentByIds(jsonArray) }

    suspend fun unlockChapter(unlockParam: NovelUnlockParam)
    = safeApiCall { apiService.unlockChapter(unlockParam) }

    suspend fun addReadRecord(readRecordParam: ReadRecordParam)
    = safeApiCall { apiService.addReadRecord(readRecordParam) }

    suspend fun deleteReadRecord(novelIds: String)
            = safeApiCall { apiService.deleteReadRecord(novelIds = novelIds) }

    /**
     * Paging starts at 1 by default, with 10 per page.
     */
    suspend fun getReadRecordList(pageNo: Int = 1, pageSize: Int = 10)
            = safeApiCall { apiService.getReadRecordList(pageNo = pageNo, pageSize = pageSize) }

    suspend fun addBookshelf(body: JsonObject)
            = safeApiCall { apiService.addBookshelf(body = body) }

    suspend fun deleteBookshelf(novelIds: String)
            = safeApiCall { apiService.deleteBookshelf(novelIds = novelIds) }

    /**
     * With no arguments this asks for page 1 of 10. A null userId is passed on unchanged.
     */
    suspend fun getBookshelfList(pageNo: Int = 1, pageSize: Int = 10, userId: String? = null)
            = safeApiCall { apiService.getBookshelfList(userId = userId, pageNo = pageNo, pageSize = pageSize) }

    suspend fun getSquarePostList(pageNo: Int = 1, pageSize: Int = 10)
            = safeApiCall { apiService.getSquarePostList(pageNo, pageSize) }

    suspend fun addSquarePost(jsonObject : JsonObject)
            = safeApiCall { apiService.addSquarePost(jsonObject) }

}
