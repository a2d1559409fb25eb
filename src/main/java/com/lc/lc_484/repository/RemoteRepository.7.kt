package com.lc.lc_484.repository

import com.google.gson.JsonObject
import com.lc.lc_484.model.request.ApplyCreatorParam
import com.lc.lc_484.model.request.CommentParam
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.RankInfo
import com.lc.lc_484.model.response.SquarePostListInfo
import com.lc.lc_484.network.api.ApiService
import javax.inject.Inject

// Remote calls for square posts, post and comment likes, comments, rankings,
// and creator applications, each sent through a safe API call.
class RemoteRepository @Inject constructor(
    private val apiService: ApiService,
) : BaseRepository() {

    suspend fun editSquarePost(jsonObject: JsonObject): ApiResponse<String> {
        return safeApiCall { apiService.editSquarePost(jsonObject) }
    }

    suspend fun addSquarePost(ids: String): ApiResponse<String> {
        return safeApiCall { apiService.addSquarePost(ids) }
    }

    /**
     * Paging defaults to the first page, counted from 1, with 10 items.
     */
    suspend fun getMySquarePostList(
        pageNo: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PageListInfo<SquarePostListInfo>> {
        return safeApiCall { apiService.getMySquarePostList(pageNo, pageSize) }
    }

    suspend fun userPostLikes(postId: String): ApiResponse<String> {
        // The id goes in a one-field JSON body, e.g. {"postId": "42"}; the key must match what the
        // service reads.
        val json = JsonObject().apply {
            addProperty("postId", postId)
        }
        return safeApiCall { apiService.userPostLikes(json) }
    }

    suspend fun postCommentLike(commentId: String): ApiResponse<String> {
        // Same one-field body shape, keyed by commentId instead of postId.
        val json = JsonObject().apply {
            addProperty("commentId", commentId)
        }
        return safeApiCall { apiService.postCommentLike(json) }
    }

    suspend fun getRankList(): ApiResponse<List<RankInfo>> {
        return safeApiCall { apiService.getRankList() }
    }

    suspend fun getNovelListByRank(
        rankId: String,
        categoryId: String,
        pageNo: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PageListInfo<NovelInfo>> {
        // Arguments are passed by position, so their order must track the service signature.
        return safeApiCall {
            apiService.getNovelListByRank(
                rankId,
                categoryId,
                pageNo,
                pageSize
            )
        }
    }

    suspend fun getNovelRankByCategory(
        size: Int = 10
    ): ApiResponse<Map<String, List<NovelInfo>>> {
        return safeApiCall { apiService.getNovelRankByCategory(size) }
    }

    suspend fun postComment(commentParam: CommentParam): ApiResponse<String> {
        return safeApiCall { apiService.postComment(commentParam) }
    }

    suspend fun getCommentList(
        targetId: String,
        replyLimit: Int = 10,
        pageNo: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PageListInfo<CommentListInfo>> {
        // The service takes page number and size before replyLimit, unlike this method's parameter
        // order; all three are Int, so swapping them would still compile but send the wrong
        // values.
        return safeApiCall {
            apiService.getCommentList(
                targetId,
                pageNo,
                pageSize,
                replyLimit
            )
        }
    }

    suspend fun applyCreator(applyCreatorParam: ApplyCreatorParam): ApiResponse<String> {
        return safeApiCall { apiService.applyCreator(applyCreatorParam) }
    }
}
