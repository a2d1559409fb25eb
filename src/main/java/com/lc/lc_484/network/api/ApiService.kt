/*
 * Describes the app's HTTP backend as a Retrofit interface. Retrofit builds the implementation at
 * runtime from the annotations, and every method is a suspend function, so calls must run inside a
 * coroutine. Inputs travel as path segments, query parameters, JSON bodies built from request
 * models or raw Gson trees, or one multipart upload. Every method except the download returns the
 * shared ApiResponse envelope around a typed model, a List, a Map, a PageListInfo page or an
 * untyped JsonElement. Every method returning a PageListInfo takes pageNo and pageSize query
 * values.
 */
package com.lc.lc_484.network.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lc.lc_484.model.request.ApplyCreatorParam
import com.lc.lc_484.model.request.BankBindParam
import com.lc.lc_484.model.request.CommentParam
import com.lc.lc_484.model.request.CommitChapterParam
import com.lc.lc_484.model.request.CreateChapterParam
import com.lc.lc_484.model.request.CreateNovelParam
import com.lc.lc_484.model.request.CreateRechargeOrderParam
import com.lc.lc_484.model.request.CreateWithdrawOrderParam
import com.lc.lc_484.model.request.FeedbackParam
import com.lc.lc_484.model.request.GooglePayVerifyParam
import com.lc.lc_484.model.request.LoginParam
import com.lc.lc_484.model.request.NovelUnlockParam
import com.lc.lc_484.model.request.ProfileParam
import com.lc.lc_484.model.request.ReadRecordParam
import com.lc.lc_484.model.request.RealNameParam
import com.lc.lc_484.model.request.UserUpdateParam
import com.lc.lc_484.model.response.ActivityInfo
import com.lc.lc_484.model.response.AgreementConfig
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.AppReviewConfig
import com.lc.lc_484.model.response.BankCardInfo
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.model.response.BookShelfInfo
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.model.response.CreatorChapterListInfo
import com.lc.lc_484.model.response.CustomerServiceConfig
import com.lc.lc_484.model.response.FeedType
import com.lc.lc_484.model.response.LoginResult
import com.lc.lc_484.model.response.MessageInfo
import com.lc.lc_484.model.response.NoticeInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.RankInfo
import com.lc.lc_484.model.response.ReadRecordList
import com.lc.lc_484.model.response.RechargeOrderResult
import com.lc.lc_484.model.response.RechargeTemplate
import com.lc.lc_484.model.response.SearchRecordList
import com.lc.lc_484.model.response.SignInData
import com.lc.lc_484.model.response.SquarePostListInfo
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.model.response.TargetUserInfo
import com.lc.lc_484.model.response.TaskInfo
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.model.response.WalletRecordListInfo
import com.lc.lc_484.model.response.WithdrawOrderResult
import com.lc.lc_484.model.response.WithdrawTemplate
import com.lc.lc_484.model.response.astrolabe.AnswerBookInfo
import com.lc.lc_484.model.response.astrolabe.AstrolabeConfigData
import com.lc.lc_484.model.response.astrolabe.FortuneConfig
import com.lc.lc_484.model.response.astrolabe.HoroscopeInfo
import com.lc.lc_484.model.response.astrolabe.NatalChartData
import com.lc.lc_484.model.response.astrolabe.ProfileListData
import com.lc.lc_484.model.response.astrolabe.TarotResponseInfo
import com.lc.lc_484.model.response.astrolabe.TextForm
import com.lc.lc_484.model.response.astrolabe.TextListInfo

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL, including any
 * path that URL carries. For suspend methods that return the body type directly, a non-2xx status
 * arrives as a thrown HttpException rather than as an ApiResponse.
 */
interface ApiService {
    @POST("auth/login")
    suspend fun login(@Body body: LoginParam): ApiResponse<LoginResult>

    /**
     * Both values go in the URL query string of a GET. Retrofit URL-encodes them, so a leading
     * plus sign in the phone number is sent as %2B.
     */
    @GET("auth/sendCode")
    suspend fun sendSmsCode(@Query("phoneNumber") phoneNumber: String, @Query("smsmode") smsmode: String): ApiResponse<String>

    /**
     * This is a POST with no body, and every input is a query parameter. The last three default to
     * empty strings, so a caller can pass only loginType and authCode.
     */
    @POST("user/bindThird")
    suspend fun bindThirdAuth(
        @Query("loginType") loginType: String,
        @Query("authCode") authCode: String,
        @Query("phoneNumber") phoneNumber: String = "",
        @Query("verifyCode") verifyCode: String = "",
        @Query("inviteCode") inviteCode: String = ""
    ): ApiResponse<String>

    /**
     * Retrofit URL-encodes the type path value, so a slash inside it becomes %2F rather than an
     * extra segment.
     */
    @POST("user/unbindThird/{type}")
    suspend fun unbindThirdAuth(@Path("type") type: String): ApiResponse<String>

    /**
     * Pairs with getTeenMode below, which reads back the same Int value from a GET on the same
     * path.
     */
    @PATCH("user/teenMode")
    suspend fun setTeenMode(@Query("teenMode") teenMode: Int): ApiResponse<String>

    @Multipart
    @POST("sys/common/upload")
    suspend fun uploadFile(@Part file: MultipartBody.Part, @Part("description") description: RequestBody? = null): ApiResponse<String>

    @GET("user")
    suspend fun getUserInfo(): ApiResponse<UserInfo>

    /**
     * The reply payload is an untyped JsonElement, so callers that need fields must read the tree
     * themselves.
     */
    @PATCH("user")
    suspend fun updateUserInfo(@Body userInfo: UserUpdateParam): ApiResponse<JsonElement>

    @GET("user/{id}")
    suspend fun getUserInfoById(@Path("id") id: String): ApiResponse<TargetUserInfo>

    @DELETE("user")
    suspend fun deleteUser(): ApiResponse<UserInfo>

    @GET("user/teenMode")
    suspend fun getTeenMode(): ApiResponse<Int>

    /**
     * Shares its path with getNovelCategoryList, and the two differ only in the default type
     * segment and the payload shape. Because pageNo follows a defaulted parameter, a positional
     * call must also pass type, as in getNovelTagList("tag", 1, 20). Otherwise name the arguments,
     * for example pageNo = 1, pageSize = 20.
     */
    @GET("novel/page/{type}")
    suspend fun getNovelTagList(
        @Path("type") type: String = "tag",
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<Map<String, List<TagModel>>>

    /**
     * Hits novel/page/category by default and parses a PageListInfo of CategoryInfo. Passing a
     * different type would still be parsed with this model.
     */
    @GET("novel/page/{type}")
    suspend fun getNovelCategoryList(
        @Path("type") type: String = "category",
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<CategoryInfo>>

    /**
     * The hot, new and featured methods differ only in the path segment and return the same
     * NovelInfo page model.
     */
    @GET("novel/recommend/hot/page")
    suspend fun getNovelHotRecommendPage(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    @GET("novel/recommend/new/page")
    suspend fun getNovelNewRecommendPage(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    @GET("novel/recommend/featured/page")
    suspend fun getNovelFeaturedRecommendPage(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    @GET("novel/pageHots")
    suspend fun getNovelHotsList(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    /**
     * randomFlag is sent as the text true or false. orderBy is passed through as given.
     */
    @GET("novel/random")
    suspend fun getNovelRandomList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("randomFlag") randomFlag: Boolean,
        @Query("orderBy") orderBy: String
    ): ApiResponse<PageListInfo<NovelInfo>>

    /**
     * The Kotlin parameter is named pageSize but goes out as the size query key. The result maps
     * string keys to NovelInfo lists.
     */
    @GET("rank/novelRankByCategory")
    suspend fun getNovelRankByCategory(@Query("size") pageSize: Int): ApiResponse<Map<String, List<NovelInfo>>>

    @GET("rank/list")
    suspend fun getRankList(): ApiResponse<List<RankInfo>>

    @GET("notice/page")
    suspend fun getNoticeList(
        @Query("type") type: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<MessageInfo>>

    @GET("novel/pageNovelByCategory")
    suspend fun getNovelListByCategory(
        @Query("categoryId") categoryId: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    /**
     * rankId and categoryId are both required non-null strings, so each is always present in the
     * query.
     */
    @GET("rank/novelByRank/page")
    suspend fun getNovelListByRank(
        @Query("rankId") rankId: String,
        @Query("categoryId") categoryId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    /**
     * A null wordCount is left out of the query entirely. pageNo and pageSize come after defaulted
     * parameters, so callers that skip the filters must name them.
     */
    @GET("novel/pageNovelByTag")
    suspend fun getNovelListByTag(
        @Query("tagId") tagId: String, @Query("categoryId") categoryId: String = "", @Query("status") status: String = "", @Query("wordCount") wordCount: Int? = null, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    /**
     * 发表评论（小说 / 广场动态 / 短剧）；targetType、targetId、parentId、rootId 由调用方填写
     */
    @POST("comment")
    suspend fun postComment(@Body commentParam: CommentParam): ApiResponse<String>

    /**
     * replyLimit goes out as its own query value alongside the paging values.
     */
    @GET("comment/page")
    suspend fun getCommentList(
        @Query("targetId") targetId: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int, @Query("replyLimit") replyLimit: Int
    ): ApiResponse<PageListInfo<CommentListInfo>>

    @GET("novel/{id}")
    suspend fun getNovelInfoById(@Path("id") id: String, @Query("view") view: Int): ApiResponse<NovelInfo>

    @GET("novel/pageCreator")
    suspend fun getCreatorList(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    /**
     * The author value fills the path segment, while paging stays in the query.
     */
    @GET("novel/pageNovelByCreator/{author}")
    suspend fun getCreatorNovelListByUserId(
        @Path("author") author: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    /**
     * Both path values are Strings, so swapping authorId and novelId still compiles and only the
     * server would reject it.
     */
    @POST("novelOperation/donate/{authorId}/{novelId}")
    suspend fun postDonate(@Path("authorId") authorId: String, @Path("novelId") novelId: String): ApiResponse<JsonElement>

    @GET("novelOperation/download/{novelId}")
    @Streaming
    suspend fun downloadNovel(@Path("novelId") novelId: String): Response<ResponseBody>

    @POST("follow/{followId}")
    suspend fun postFollow(@Path("followId") followId: String): ApiResponse<String>

    /**
     * The body is a raw JsonObject, so its field names are whatever the caller puts in and get no
     * compile-time check.
     */
    @POST("comment/like")
    suspend fun postCommentLike(@Body commentParam: JsonObject): ApiResponse<String>

    /**
     * All five values are required. needContent is sent as true or false.
     */
    @GET("chapter/pageByNovel")
    suspend fun getChapterList(
        @Query("novelId") novelId: String,
        @Query("flag") flag: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("needContent") needContent: Boolean
    ): ApiResponse<PageListInfo<ChapterInfo>>

    /**
     * The JsonArray is written as the whole request body, and the reply is a plain list rather
     * than a page.
     */
    @POST("chapter/listContentByIds")
    suspend fun getChapterContentByIds(@Body jsonArray: JsonArray): ApiResponse<List<ChapterInfo>>

    @POST("chapter/unlock")
    suspend fun unlockChapter(@Body unlockParam: NovelUnlockParam): ApiResponse<String>

    @GET("novel/listSearchHots")
    suspend fun getSearchHotsList(@Query("size") size: Int): ApiResponse<SearchRecordList>

    @GET("novel/listSearchHistory")
    suspend fun getSearchHistoryList(): ApiResponse<List<String>>

    /**
     * Takes no parameters, so it removes the history as a whole.
     */
    @DELETE("novel/delSearchHistory")
    suspend fun delSearchHistory(): ApiResponse<JsonElement>

    /**
     * Shares its path with addReadRecord below, and only the HTTP method tells them apart. The ids
     * go as one query string that Retrofit does not split, so callers must join several ids
     * themselves.
     */
    @DELETE("novelOperation/history")
    suspend fun deleteReadRecord(@Query("novelIds") novelIds: String): ApiResponse<String>

    @POST("novelOperation/history")
    suspend fun addReadRecord(@Body readRecordParam: ReadRecordParam): ApiResponse<String>

    @GET("novel/searchNovel")
    suspend fun searchNovelList(
        @Query("keyword") keyword: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    @GET("user/feedbackType")
    suspend fun getFeedTypeList(@Query("type") type: Int): ApiResponse<List<FeedType>>

    @POST("user/feedback")
    suspend fun feedback(@Body feedbackParam: FeedbackParam): ApiResponse<String>

    /**
     * Sent as a PATCH with a RealNameParam JSON body.
     */
    @PATCH("user/realnameAuth")
    suspend fun realNameAuth(@Body realNameParam: RealNameParam): ApiResponse<String>

    /**
     * The key is a path segment, so each agreement gets its own URL.
     */
    @GET("conf/agreement/{key}")
    suspend fun getAgreementConfig(@Path("key") key: String): ApiResponse<AgreementConfig>

    /**
     * Every filter is a non-null String, so each one is always sent, even when empty.
     */
    @GET("creator/novel/list")
    suspend fun getNovelListWithCreator(
        @Query("title") title: String,
        @Query("category") category: String,
        @Query("status") status: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<NovelInfo>>

    @GET("creator/chapter/list")
    suspend fun getChapterListWithCreator(
        @Query("title") title: String,
        @Query("novelId") novelId: String,
        @Query("status") status: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<CreatorChapterListInfo>>

    @GET("creator/chapter/drafts")
    suspend fun getChapterDrafts(): ApiResponse<List<NovelInfo>>

    /**
     * This PATCH carries only the id in the path and no body, unlike novelEditWithCreator, which
     * PATCHes the bare path with a full body.
     */
    @PATCH("creator/novel/{novelId}")
    suspend fun novelCompleteWithCreator(@Path("novelId") novelId: String): ApiResponse<NovelInfo>

    /**
     * Create (POST) and edit (PATCH) use the same path and the same CreateNovelParam model, and
     * the HTTP method selects the action.
     */
    @POST("creator/novel")
    suspend fun novelCreateWithCreator(@Body createNovelParam: CreateNovelParam): ApiResponse<NovelInfo>

    @DELETE("creator/novel")
    suspend fun novelDeleteWithCreator(@Query("id") id: String): ApiResponse<String>

    @PATCH("creator/novel")
    suspend fun novelEditWithCreator(@Body createNovelParam: CreateNovelParam): ApiResponse<NovelInfo>

    /**
     * Chapter create and edit mirror the novel pair: same path and model, told apart by POST
     * versus PATCH. Both return the saved chapter.
     */
    @POST("creator/chapter")
    suspend fun chapterCreate(@Body createChapterParam: CreateChapterParam): ApiResponse<CreatorChapterListInfo>

    @PATCH("creator/chapter")
    suspend fun chapterEdit(@Body createChapterParam: CreateChapterParam): ApiResponse<CreatorChapterListInfo>

    @DELETE("creator/chapter")
    suspend fun chapterDelete(@Query("id") id: String): ApiResponse<String>

    /**
     * Submit and release take the same CommitChapterParam and differ only in the final path
     * segment.
     */
    @POST("creator/chapter/submit")
    suspend fun chapterSubmit(@Body chapterParam: CommitChapterParam): ApiResponse<String>

    @POST("creator/chapter/release")
    suspend fun chapterPublish(@Body chapterParam: CommitChapterParam): ApiResponse<String>

    @POST("creator/apply")
    suspend fun applyCreator(@Body applyCreatorParam: ApplyCreatorParam): ApiResponse<String>

    @GET("square/post/all/page")
    suspend fun getSquarePostList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): ApiResponse<PageListInfo<SquarePostListInfo>>

    @GET("square/post/myself/page")
    suspend fun getMySquarePostList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): ApiResponse<PageListInfo<SquarePostListInfo>>

    /**
     * The post body is an untyped JsonObject that the caller builds.
     */
    @POST("square/post")
    suspend fun addSquarePost(@Body jsonObject: JsonObject): ApiResponse<String>

    @POST("square/post")
    suspend fun editSquarePost(@Body jsonObject: JsonObject): ApiResponse<String>

    @DELETE("square/post")
    suspend fun addSquarePost(@Query("ids") ids: String): ApiResponse<String>

    @POST("square/postLike")
    suspend fun userPostLikes(@Body userLikesParam: JsonObject): ApiResponse<String>

    /**
     * The payload is a bare Int instead of a model.
     */
    @GET("novelOperation/donate/conf")
    suspend fun getDonateConf(): ApiResponse<Int>

    /**
     * The config key is fixed in the path, and the value comes back untyped for the caller to
     * read.
     */
    @GET("conf/config/invite_reward_1")
    suspend fun getRewardConfig(): ApiResponse<JsonElement>

    @GET("conf/config/share_the_landing_page")
    suspend fun getShareConfig(): ApiResponse<JsonElement>

    /**
     * The invite code travels as a URL-encoded path segment, not in a body.
     */
    @POST("user/bindInviter/{inviteCode}")
    suspend fun bindInviteCode(@Path("inviteCode") inviteCode: String): ApiResponse<String>

    @GET("user/myTeam")
    suspend fun getMyTeam(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int, @Query("type")type: Int): ApiResponse<PageListInfo<UserInfo>>

    /**
     * The reply is parsed with the same CustomerServiceConfig model as the hotline config below,
     * so both keys must share its shape.
     */
    @GET("conf/config/hide_novel_switch")
    suspend fun getHideNovelSwitchConfig(): ApiResponse<CustomerServiceConfig>

    /**
     * A PATCH whose raw JsonObject body is built by the caller.
     */
    @PATCH("user/bindPhone")
    suspend fun bindPhone(@Body json: JsonObject): ApiResponse<String>

    @GET("conf/config/customer_service_hotline")
    suspend fun getCustomerServiceConfig(): ApiResponse<CustomerServiceConfig>

    /**
     * type selects the list in the path. userId, pageNo and pageSize are query values.
     */
    @GET("follow/list/{type}")
    suspend fun getFollowListByType(
        @Path("type") type: String,
        @Query("userId") userId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<TargetUserInfo>>

    @GET("activity/page")
    suspend fun getActivityPage(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): ApiResponse<PageListInfo<ActivityInfo>>

    @GET("activity/{activityId}")
    suspend fun getActivityDetail(@Path("activityId") activityId: String): ApiResponse<ActivityInfo>

    /**
     * Returns a plain list with no paging.
     */
    @GET("conf/banner")
    suspend fun getBannerList(
        @Query("type") type: String, @Query("bizType") bizType: String
    ): ApiResponse<List<BannerConfig>>

    @GET("notice/messageList")
    suspend fun getMessageList(): ApiResponse<List<NoticeInfo>>

    @GET("notice/unreadCount")
    suspend fun getNoticeCount(): ApiResponse<Int>

    /**
     * Both read calls are GETs. One marks a single notice by id, the other marks all notices of a
     * type.
     */
    @GET("notice/read")
    suspend fun readNotice(@Query("id") id: String): ApiResponse<JsonElement>

    @GET("notice/readAll")
    suspend fun readAllNotice(@Query("type") type: String): ApiResponse<JsonElement>

    /**
     * seconds is a Long, so large totals are not cut to Int.
     */
    @GET("benefic/readTime")
    suspend fun recordReadTime(@Query("seconds") seconds: Long,  @Query("type")type: String): ApiResponse<String>

    /**
     * amount and taskId are both sent as query values.
     */
    @GET("benefic/claimRedPacket")
    suspend fun claimRedPacket(@Query("amount") amount: Int, @Query("taskId") taskId: String): ApiResponse<String>

    @GET("benefic/claimReward")
    suspend fun getClaimReward(@Query("taskId") taskId: String): ApiResponse<String>

    /**
     * Gson fills the declared HashMap type, with each key mapping to a list of TaskInfo.
     */
    @GET("benefic/taskList")
    suspend fun getTaskList(): ApiResponse<HashMap<String, List<TaskInfo>>>

    @GET("benefic/getSignInData")
    suspend fun getSignInList(): ApiResponse<List<SignInData>>

    /**
     * A POST with no body. The reply is a single SignInData, while getSignInList returns the full
     * list.
     */
    @POST("benefic/signIn")
    suspend fun signIn(): ApiResponse<SignInData>

    @POST("benefic/doReservation")
    suspend fun doReservation(): ApiResponse<JsonElement>

    @POST("benefic/doShare")
    suspend fun doShare(): ApiResponse<JsonElement>

    /**
     * A POST so the TextForm filter can travel as a JSON body.
     */
    @POST("astrology/textList")
    suspend fun getAstrologyTextList(@Body textForm: TextForm): ApiResponse<TextListInfo>

    /**
     * date and constellation are passed through as strings, with no format enforced here.
     */
    @GET("astrology/horoscope")
    suspend fun getHoroscope(
        @Query("date") date: String,
        @Query("constellation") constellation: String
    ): ApiResponse<HoroscopeInfo>

    /**
     * Shares the astrology/{type} path with getTransitChart. Here transitday defaults to null, and
     * Retrofit then leaves it out of the query, while the transit call requires it.
     */
    @GET("astrology/{type}")
    suspend fun getNatalChart(
        @Path("type") type: String = "natal",
        @Query("configId") configId: String,
        @Query("transitday") transitday: String? = null
    ): ApiResponse<NatalChartData>

    @GET("astrology/basic/config")
    suspend fun getAstrologyBasicConfig(): ApiResponse<AstrolabeConfigData>

    @GET("astrology/config/list")
    suspend fun getProfileList(): ApiResponse<List<ProfileListData>>

    /**
     * Create (POST), update (PATCH) and delete (DELETE) all use astrology/config. The first two
     * send a ProfileParam body and return the saved profile.
     */
    @POST("astrology/config")
    suspend fun createProfile(
        @Body param: ProfileParam
    ): ApiResponse<ProfileListData>

    @PATCH("astrology/config")
    suspend fun updateProfile(
        @Body param: ProfileParam
    ): ApiResponse<ProfileListData>

    /**
     * Several ids must be joined into one string, because Retrofit sends it as a single query
     * value.
     */
    @DELETE("astrology/config")
    suspend fun deleteProfiles(@Query("ids") ids: String): ApiResponse<JsonElement>

    /**
     * Same endpoint template as getNatalChart with type defaulting to transit. Callers that skip
     * type must name configId and transitday.
     */
    @GET("astrology/{type}")
    suspend fun getTransitChart(
        @Path("type") type: String = "transit",
        @Query("configId") configId: String,
        @Query("transitday") transitday: String,
    ): ApiResponse<NatalChartData>

    @GET("astrology/fortune/{type}")
    suspend fun getAstrologyFortune(@Path("type") type: String): ApiResponse<FortuneConfig>

    @GET("app/reviewConfig")
    suspend fun getReviewConfig(): ApiResponse<AppReviewConfig>

    /**
     * number is sent as an Int query value.
     */
    @GET("astrology/tarot")
    suspend fun getTarot(@Query("number") number: Int): ApiResponse<TarotResponseInfo>

    @GET("astrology/type/list")
    suspend fun getAnswerBookList(): ApiResponse<List<AnswerBookInfo>>

    /**
     * type is sent as a query value, and the reply is a plain string.
     */
    @GET("astrology/answerbook/ask")
    suspend fun getAnswerBookAsk(@Query("type") type: String): ApiResponse<String>

    /**
     * regionType is sent as a query value, and the reply is a plain list of templates.
     */
    @GET("wallet/template/recharge/list")
    suspend fun getRechargeTemplate(@Query("regionType") regionType: String): ApiResponse<List<RechargeTemplate>>

    @POST("pay/google/verify")
    suspend fun verifyGooglePay(@Body param: GooglePayVerifyParam): ApiResponse<WithdrawOrderResult>

    @POST("pay/recharge/create")
    suspend fun createRechargeOrder(@Body param: CreateRechargeOrderParam): ApiResponse<RechargeOrderResult>

    /**
     * Binding returns the stored card. setDefaultCard and deleteBankCard address a card by its id
     * as a query value.
     */
    @POST("bankCard")
    suspend fun bindBankCard(@Body param: BankBindParam): ApiResponse<BankCardInfo>

    @GET("bankCard/setDefaultCard")
    suspend fun setDefaultCard(@Query("bankCardId") bankCardId: String): ApiResponse<JsonElement>

    @DELETE("bankCard")
    suspend fun deleteBankCard(@Query("id") id: String): ApiResponse<JsonElement>

    @GET("bankCard/list")
    suspend fun getBankCardList(): ApiResponse<List<BankCardInfo>>

    @GET("wallet/template/withdraw/list")
    suspend fun getWithdrawTemplate(): ApiResponse<List<WithdrawTemplate>>

    /**
     * Creates the order from a CreateWithdrawOrderParam JSON body.
     */
    @POST("pay/withdraw/create")
    suspend fun createWithdrawOrder(@Body param: CreateWithdrawOrderParam): ApiResponse<WithdrawOrderResult>

    /**
     * count is sent as an Int query value, and the reply payload is a plain string.
     */
    @GET("wallet/exchange")
    suspend fun exchange(@Query("count") count: Int): ApiResponse<String>

    /**
     * type goes in the query next to the paging values.
     */
    @GET("wallet/pageByType")
    suspend fun getWalletRecordList(@Query("type") type: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): ApiResponse<PageListInfo<WalletRecordListInfo>>

    @GET("wallet")
    suspend fun getWallet(): ApiResponse<WalletInfo>

    /**
     * userId is nullable, and when it is null Retrofit leaves it out of the query.
     */
    @GET("novelOperation/bookshelf/page")
    suspend fun getBookshelfList(
        @Query("userId") userId: String?, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<BookShelfInfo>>

    /**
     * Adding sends a JsonObject body, while deleting sends one novelIds query string that callers
     * join themselves.
     */
    @POST("novelOperation/bookshelf")
    suspend fun addBookshelf(@Body body: JsonObject): ApiResponse<String>

    @DELETE("novelOperation/bookshelf")
    suspend fun deleteBookshelf(@Query("novelIds") novelIds: String): ApiResponse<String>

    /**
     * A POST with no body.
     */
    @POST("auth/logout")
    suspend fun logout(): ApiResponse<String>

    /**
     * Paged like the other lists. Records are removed through deleteReadRecord on
     * novelOperation/history.
     */
    @GET("novelOperation/history/page")
    suspend fun getReadRecordList(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): ApiResponse<PageListInfo<ReadRecordList>>
}
