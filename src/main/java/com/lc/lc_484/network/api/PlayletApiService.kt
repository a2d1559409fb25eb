/*
 * Describes, as Retrofit annotations, the HTTP calls the app makes for playlets, episodes,
 * categories, tags, search, bullet chat, collections, likes, watch history and reservations.
 * Retrofit builds the implementation from these declarations; each suspend method sends one
 * request when called from a coroutine and parses the JSON body into an ApiResponse wrapper. Reads
 * are GETs, most of them paged with pageNo and pageSize and answered with a PageListInfo. Writes
 * either POST a request object as the JSON body or DELETE with the target ids in the query. Paths
 * carry no leading slash, so Retrofit resolves them relative to the base URL's path.
 */
package com.lc.lc_484.network.api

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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PlayletApiService {
    /**
     * 获取投放中短剧列表
     */
    @GET("playlet/brush")
    suspend fun getBrushPlayletList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 获取短剧列表
     * */
    @GET("playlet/page")
    suspend fun getPlayletList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 查询热搜短剧列表
     */
    @GET("playlet/searchHotPlaylet")
    suspend fun searchHotPlaylet(@Query("size") size: Int): ApiResponse<List<PlayletInfo>>

    /**
     * 根据短剧ID查询短剧详情
     */
    @GET("playlet/{id}")
    suspend fun getPlayletById(@Path("id") id: String, @Query("view") view: Int = 1): ApiResponse<PlayletInfo>

    /**
     * 分页查询短剧剧集列表
     */
    @GET("episode/pageByPlaylet")
    suspend fun getEpisodeListByPlaylet(
        @Query("playletId") playletId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<EpisodeInfo>>

    /**
     * 分页随机查询短剧列表
     */
    @GET("playlet/random")
    suspend fun getRandomPlayletList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("randomFlag") randomFlag: Boolean = false
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 搜索短剧列表
     */
    @GET("playlet/search")
    suspend fun searchPlaylet(
        @Query("keyword") keyword: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 查询搜索热词列表
     */
    @GET("playlet/listSearchHots")
    suspend fun getSearchHots(@Query("size") size: Int = 10): ApiResponse<List<SearchHots>>

    /**
     * 查询短剧搜索历史
     */
    @GET("playlet/listSearchHistory")
    suspend fun getSearchHistory(): ApiResponse<List<String>>

    /**
     * 查询分类列表
     */
    @GET("playlet/page/category")
    suspend fun getCategoryList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<CategoryInfo>>

    /**
     * 查询标签列表
     */
    @GET("playlet/page/tag")
    suspend fun getTagList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<TagModel>>

    /**
     * 根据分类查询短剧列表
     */
    @GET("playlet/pagePlayletByCategory")
    suspend fun getPlayletListByCategory(
        @Query("categoryId") categoryId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 根据分类和可选标签查询短剧列表
     */
    @GET("playlet/pagePlayletByTag")
    suspend fun getPlayletListByTag(
        @Query("categoryId") categoryId: String?,
        @Query("tagId") tagId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 删除短剧搜索历史
     */
    @DELETE("playlet/delSearchHistory")
    suspend fun delSearchHistory(): ApiResponse<JsonElement>

    /**
     * 新增短剧弹幕
     */
    @POST("playlet/operate/sendBulletChat")
    suspend fun sendBulletChat(@Body request: BulletChatRequest): ApiResponse<String>

    /**
     * 查询弹幕列表
     */
    @GET("playlet/operate/listBulletChat")
    suspend fun getBulletChatList(
        @Query("episodeId") episodeId: String
    ): ApiResponse<List<BulletChatInfo>>

    /**
     * 新增短剧收藏
     */
    @POST("playlet/operate/collect")
    suspend fun toggleCollect(@Body request: CollectRequest): ApiResponse<String>

    /**
     * 移除短剧收藏
     */
    @DELETE("playlet/operate/collect")
    suspend fun deleteCollect(@Query("playletIds") playletIds: String): ApiResponse<JsonElement>

    /**
     * 新增短剧看过
     */
    @POST("playlet/operate/history")
    suspend fun addWatchHistory(@Body request: WatchHistoryRequest): ApiResponse<JsonElement>

    /**
     * 移除短剧看过
     */
    @DELETE("playlet/operate/history")
    suspend fun deleteWatchHistory(@Query("playletIds") playletIds: String): ApiResponse<JsonElement>

    /**
     * 解锁剧集
     */
    @POST("episode/unlock")
    suspend fun unlockEpisode(@Body request: WatchHistoryRequest): ApiResponse<String>

    /**
     * 新增/取消点赞
     */
    @POST("playlet/operate/like")
    suspend fun toggleEpisodeLike(@Body request: EpisodeLikeRequest): ApiResponse<String>

    /**
     * 分页查询看过列表
     */
    @GET("playlet/operate/history/page")
    suspend fun getWatchHistoryPage(
        @Query("categoryId") categoryId: String?,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 分页查询短剧喜欢列表
     */
    @GET("playlet/operate/like/page")
    suspend fun getLikePage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 分页查询收藏列表
     */
    @GET("playlet/operate/collect/page")
    suspend fun getCollectPage(
        @Query("categoryId") categoryId: String?,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 查询短剧热门推荐列表
     */
    @GET("playlet/recommend/hot/page")
    suspend fun getPlayletHotRecommendPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 查询短剧精选推荐列表
     */
    @GET("playlet/recommend/featured/page")
    suspend fun getPlayletFeaturedRecommendPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 查询可预约短剧列表
     */
    @GET("playlet/reservation/page")
    suspend fun getReservablePlayletPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<PlayletInfo>>

    /**
     * 批量删除预约短剧
     */
    @DELETE("playlet/reservation/batch")
    suspend fun deletePlayletReservations(@Query("playletIds") playletIds: String): ApiResponse<String>

    /**
     * 添加预约短剧
     */
    @POST("playlet/reservation/add")
    suspend fun addPlayletReservation(@Body request: PlayletReservationRequest): ApiResponse<String>

    /**
     * 查询我的预约短剧列表
     */
    @GET("playlet/reservation/my/page")
    suspend fun getMyReservationPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("launchStatus") launchStatus: String
    ): ApiResponse<PageListInfo<PlayletInfo>>
}
