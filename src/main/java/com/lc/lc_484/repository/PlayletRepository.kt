/*
 * Exposes short-drama operations (categories, tags, drama and episode lists, search, watch
 * history, favourites, likes, bullet chat, reservations) as suspend functions, each forwarding to
 * the injected PlayletApiService inside the safeApiCall block inherited from BaseRepository and
 * returning its ApiResponse. Read calls pass their paging or filter arguments straight through,
 * with defaults such as page 1 and a per-method page size. Write calls first build a request
 * object inside the block. Batch deletions first collapse an id list into one comma-separated
 * string. The class keeps no state of its own beyond the service reference, and calls need no
 * particular order.
 */
package com.lc.lc_484.repository

import com.google.gson.JsonElement
import com.lc.lc_484.model.request.BulletChatRequest
import com.lc.lc_484.model.request.CollectRequest
import com.lc.lc_484.model.request.EpisodeLikeRequest
import com.lc.lc_484.model.request.PlayletReservationRequest
import com.lc.lc_484.model.request.WatchHistoryRequest
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.model.response.video.BulletChatInfo
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.model.response.video.SearchHots
import com.lc.lc_484.network.api.PlayletApiService
import javax.inject.Inject
import javax.inject.Singleton

//短剧数据仓库
@Singleton
class PlayletRepository @Inject constructor(
    private val apiService: PlayletApiService
): BaseRepository() {

    //短剧分类列表
    suspend fun getCategoryList(pageNo: Int = 1, pageSize: Int = 20): ApiResponse<PageListInfo<CategoryInfo>> =
        safeApiCall { apiService.getCategoryList(pageNo, pageSize) }

    //短剧标签列表
    suspend fun getTagList(pageNo: Int = 1, pageSize: Int = 20): ApiResponse<PageListInfo<TagModel>> =
        safeApiCall { apiService.getTagList(pageNo, pageSize) }

    //分页查询指定分类短剧
    suspend fun getPlayletListByCategory(categoryId: String, pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getPlayletListByCategory(categoryId, pageNo, pageSize) }

    //分页查询指定标签与分类的短剧
    suspend fun getPlayletListByTag(tagId: String, categoryId: String, pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getPlayletListByTag(categoryId, tagId, pageNo, pageSize) }

    //获取单个短剧信息
    suspend fun getPlayletById(id: String, view: Int = 1): ApiResponse<PlayletInfo> =
        safeApiCall { apiService.getPlayletById(id, view) }

    //随机分页查询短剧列表
    suspend fun getRandomPlayletList(pageNo: Int = 1, pageSize: Int = 10, randomFlag: Boolean = false): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getRandomPlayletList(pageNo, pageSize, randomFlag) }

    //短剧列表
    suspend fun getPlayletList(pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getPlayletList(pageNo, pageSize) }

    //分页获取该短剧单集列表
    suspend fun getEpisodeListByPlaylet(playletId: String, pageNo: Int = 1, pageSize: Int = 100): ApiResponse<PageListInfo<EpisodeInfo>> =
        safeApiCall { apiService.getEpisodeListByPlaylet(playletId, pageNo, pageSize) }

    //解锁单集
    suspend fun unlockEpisode(playletId: String, episodeId: String, episodeNo: Int): ApiResponse<String> =
        safeApiCall {
            // The request is built inside the lambda handed to safeApiCall, so it is created only
            // when that block runs rather than before the call is wrapped. Unlocking reuses
            // WatchHistoryRequest, the same body type that addWatchHistory sends, filled with the
            // same three fields.
            val request = WatchHistoryRequest(playletId = playletId, episodeId = episodeId, episodeNo = episodeNo)
            // The service result becomes the value of the block, and safeApiCall turns it into the
            // ApiResponse<String> this method returns.
            apiService.unlockEpisode(request)
        }

    //搜索短剧
    suspend fun searchPlaylet(keyword: String, pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.searchPlaylet(keyword, pageNo, pageSize) }

    //分页查询刷剧短剧列表
    suspend fun getBrushPlayletList(pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getBrushPlayletList(pageNo, pageSize) }

    //新增观看历史
    suspend fun addWatchHistory(playletId: String, episodeId: String, episodeNo: Int): ApiResponse<JsonElement> =
        safeApiCall {
            // The fields match unlockEpisode, so a caller that unlocks and then records history
            // can pass the same playletId, episodeId and episodeNo to both.
            val request = WatchHistoryRequest(playletId = playletId, episodeId = episodeId, episodeNo = episodeNo)
            // Here the response payload is typed as a raw Gson JsonElement instead of a model
            // class, leaving any parsing to the caller.
            apiService.addWatchHistory(request)
        }

    //删除观看历史
    suspend fun deleteWatchHistory(playletIds: List<String>): ApiResponse<JsonElement> =
        safeApiCall {
            // The service takes the ids as one string, so the list is joined with commas and no
            // spaces. For example, listOf("a", "b", "c") becomes "a,b,c", and a one-item list
            // yields just that id with no separator.
            val playletIdsStr = playletIds.joinToString(separator = ",")
            // Only the joined string reaches the service, so removing several dramas takes one
            // request.
            apiService.deleteWatchHistory(playletIdsStr)
        }

    //分页查询观看历史
    suspend fun getWatchHistoryPage(categoryId: String, pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getWatchHistoryPage(categoryId, pageNo, pageSize) }

    //切换收藏
    suspend fun toggleCollect(playletId: String): ApiResponse<String> =
        safeApiCall {
            // CollectRequest carries only the drama id, so the request does not say whether the
            // drama is being added or removed.
            val request = CollectRequest(playletId = playletId)
            // The result comes back as ApiResponse<String>, unlike deleteCollect, which returns a
            // JsonElement payload.
            apiService.toggleCollect(request)
        }

    //取消收藏
    suspend fun deleteCollect(playletIds: List<String>): ApiResponse<JsonElement> =
        safeApiCall {
            // Ids are comma-joined the same way as in deleteWatchHistory, so listOf("x", "y") is
            // sent as "x,y".
            val playletIdsStr = playletIds.joinToString(separator = ",")
            // This is a batch removal by id list, separate from the single-id toggle above.
            apiService.deleteCollect(playletIdsStr)
        }

    //分页查询收藏
    suspend fun getCollectPage(categoryId: String, pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getCollectPage(categoryId, pageNo, pageSize) }

    //切换点赞
    suspend fun toggleEpisodeLike(playletId: String, episodeId: String): ApiResponse<String> =
        safeApiCall {
            // The like targets one episode, so both the drama id and the episode id go into
            // EpisodeLikeRequest.
            val request = EpisodeLikeRequest(playletId = playletId, episodeId = episodeId)
            // The String payload of the toggle result is passed through unchanged inside the
            // ApiResponse.
            apiService.toggleEpisodeLike(request)
        }

    //分页查询点赞
    suspend fun getLikePage(pageNo: Int = 1, pageSize: Int = 12): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getLikePage(pageNo, pageSize) }

    //短剧热门推荐
    suspend fun getPlayletHotRecommendPage(pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getPlayletHotRecommendPage(pageNo, pageSize) }

    //短剧精选推荐
    suspend fun getPlayletFeaturedRecommendPage(pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getPlayletFeaturedRecommendPage(pageNo, pageSize) }

    //搜索历史
    suspend fun getSearchHistory(): ApiResponse<List<String>> =
        safeApiCall { apiService.getSearchHistory() }

    //热门搜索
    suspend fun searchHotPlaylet(size: Int = 10): ApiResponse<List<PlayletInfo>> =
        safeApiCall { apiService.searchHotPlaylet(size) }

    //热搜列表
    suspend fun getSearchHots(size: Int = 10): ApiResponse<List<SearchHots>> =
        safeApiCall { apiService.getSearchHots(size) }

    //删除搜索历史
    suspend fun delSearchHistory(): ApiResponse<JsonElement> =
        safeApiCall { apiService.delSearchHistory() }

    //发送弹幕
    suspend fun sendBulletChat(playletId: String, episodeId: String, content: String, progress: Int): ApiResponse<String> =
        safeApiCall {
            // progress is an Int stored with the message text and the ids in BulletChatRequest.
            // Its unit is not set here; the caller supplies it as is.
            val request = BulletChatRequest(playletId = playletId, episodeId = episodeId, content = content, progress = progress)
            // Sending goes through safeApiCall like every other call, so the caller receives an
            // ApiResponse here too.
            apiService.sendBulletChat(request)
        }

    //查询弹幕列表
    suspend fun getBulletChatList(episodeId: String): ApiResponse<List<BulletChatInfo>> =
        safeApiCall { apiService.getBulletChatList(episodeId) }

    //未约剧
    suspend fun getReservablePlayletPage(pageNo: Int = 1, pageSize: Int = 12): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getReservablePlayletPage(pageNo, pageSize) }

    //新增预约
    suspend fun addPlayletReservation(playletId: String): ApiResponse<String> =
        safeApiCall {
            // Reserving needs only the drama id, wrapped in PlayletReservationRequest.
            val request = PlayletReservationRequest(playletId = playletId)
            // This returns ApiResponse<String>, as the other single-item write calls here do.
            apiService.addPlayletReservation(request)
        }

    //我的预约
    suspend fun getMyReservationPage(pageNo: Int = 1, pageSize: Int = 12, launchStatus: String): ApiResponse<PageListInfo<PlayletInfo>> =
        safeApiCall { apiService.getMyReservationPage(pageNo, pageSize, launchStatus) }

    //删除预约
    suspend fun deletePlayletReservations(playletIds: List<String>): ApiResponse<String> =
        safeApiCall {
            // This uses the same comma join as the other batch deletions, so listOf("p1", "p2")
            // becomes "p1,p2".
            val playletIdsStr = playletIds.joinToString(separator = ",")
            // Unlike deleteCollect and deleteWatchHistory, this batch delete returns
            // ApiResponse<String> rather than JsonElement.
            apiService.deletePlayletReservations(playletIdsStr)
        }
}
