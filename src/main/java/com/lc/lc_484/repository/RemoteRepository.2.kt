package com.lc.lc_484.repository

import com.google.gson.JsonObject
import com.lc.lc_484.model.request.FeedbackParam
import com.lc.lc_484.model.request.RealNameParam
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.FeedType
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.model.response.TargetUserInfo
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.network.api.ApiService

class RemoteRepository private constructor(private val apiService: ApiService) : BaseRepository() {

    companion object {
        /**
         * Each call builds a new repository around the given ApiService; no instance is kept or
         * reused here.
         */
        fun instance(apiService: ApiService): RemoteRepository {
            return RemoteRepository(apiService)
        }
    }
    suspend fun unbindThirdAuth(type: String): ApiResponse<String> {
        return safeApiCall {
            apiService.unbindThirdAuth(type)
        }
    }
    /**
     * When no type is given, 0 is sent.
     */
    suspend fun getFeedTypeList(type: Int=0): ApiResponse<List<FeedType>> {
        return safeApiCall {
            apiService.getFeedTypeList(type)
        }
    }
    /**
     * 查询创作者小说列表
     * @param author 创作者id
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    suspend fun getCreatorNovelListByUserId(
        author: String,
        pageNo: Int,
        pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo?>> = safeApiCall {
        apiService.getCreatorNovelListByUserId(
            author,
            pageNo,
            pageSize
        )
    }

    /**
     * 获取关注或粉丝列表
     * @param type 类型
     * @param userId 用户id
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    suspend fun getFollowListByType(
        type: String,
        userId: String,
        pageNo: Int,
        pageSize: Int
    ): ApiResponse<PageListInfo<TargetUserInfo?>> = safeApiCall {
        apiService.getFollowListByType(type, userId, pageNo, pageSize)
    }

    /**
     * 关注或取消关注
     * @param userId 用户id
     */
    suspend fun postFollow(userId: String): ApiResponse<String> = safeApiCall {
        apiService.postFollow(userId)
    }
    suspend fun getMyTeam(
        type : Int,pageNo: Int=1,pageSize:Int=20): ApiResponse<PageListInfo<UserInfo?>>  = safeApiCall {
        // ApiService takes type last, after pageNo and pageSize, unlike this method's own
        // parameter order. The arguments are positional, so they must stay in this order or type
        // and paging values get swapped.
        apiService.getMyTeam(pageNo,pageSize,type)
    }
    suspend fun feedback(feedbackParam: FeedbackParam): ApiResponse<String>  = safeApiCall {
        apiService.feedback(feedbackParam)
    }

    /**
     * 实名认证
     */
    suspend fun realNameAuth(realNameParam:RealNameParam): ApiResponse<String> = safeApiCall {
        apiService.realNameAuth(realNameParam)
    }

    /**
     * 绑定手机号
     */
    suspend fun bindPhone(json: JsonObject): ApiResponse<String> = safeApiCall {
        apiService.bindPhone(json)
    }
    /**
     * 获取小说类别列表
     */
    suspend fun getNovelCategoryList(pageNo: Int=1, pageSize: Int=10): ApiResponse<PageListInfo<CategoryInfo>> = safeApiCall {
        // Named arguments keep pageNo and pageSize matched even if ApiService changes its
        // parameter order.
        apiService.getNovelCategoryList(pageNo=pageNo, pageSize=pageSize)
    }
    /**
     * 查询小说关联标签
     */
    suspend fun getNovelTagList(pageNo: Int=1, pageSize: Int=10): ApiResponse<Map<String, List<TagModel>>> = safeApiCall {
        apiService.getNovelTagList(pageNo=pageNo, pageSize=pageSize)
    }
}
