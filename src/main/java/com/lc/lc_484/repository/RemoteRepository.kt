/*
 * Exposes the app's server calls as suspend functions for accounts, novels, search, tasks, wallet,
 * social posts, creator tools, bank cards, notices and configuration. Every method except
 * downloadNovel forwards its arguments to the injected ApiService inside the base class's
 * safeApiCall and returns that call's ApiResponse unchanged. A few methods build a small JSON body
 * first or log before sending. downloadNovel instead calls the service directly, streams the body
 * into the app's private "novels" folder, and reports progress and the final outcome through a
 * DownloadResult callback. The class keeps no state between calls other than the injected service,
 * so methods can be called in any order.
 */
package com.lc.lc_484.repository

import com.google.gson.JsonElement
import com.lc.lc_484.model.request.LoginParam
import com.lc.lc_484.model.request.UserUpdateParam
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.LoginResult
import com.lc.lc_484.model.response.TargetUserInfo
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.network.api.ApiService
import javax.inject.Inject
import okhttp3.MultipartBody
import com.google.gson.JsonObject
import com.lc.lc_484.model.request.FeedbackParam
import com.lc.lc_484.model.request.RealNameParam
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.FeedType
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.TagModel
import timber.log.Timber
import com.lc.lc_484.model.request.CreateRechargeOrderParam
import com.lc.lc_484.model.request.CreateWithdrawOrderParam
import com.lc.lc_484.model.request.GooglePayVerifyParam
import com.lc.lc_484.model.response.RechargeOrderResult
import com.lc.lc_484.model.response.RechargeTemplate
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.model.response.WalletRecordListInfo
import com.lc.lc_484.model.response.WithdrawOrderResult
import com.lc.lc_484.model.response.WithdrawTemplate
import com.google.gson.JsonArray
import com.lc.lc_484.model.request.NovelUnlockParam
import com.lc.lc_484.model.request.ReadRecordParam
import com.lc.lc_484.model.request.ApplyCreatorParam
import com.lc.lc_484.model.request.CommentParam
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.model.response.RankInfo
import com.lc.lc_484.model.response.SquarePostListInfo
import com.lc.lc_484.model.request.CommitChapterParam
import com.lc.lc_484.model.request.CreateChapterParam
import com.lc.lc_484.model.request.CreateNovelParam
import com.lc.lc_484.model.response.CreatorChapterListInfo
import com.lc.lc_484.model.request.BankBindParam
import com.lc.lc_484.model.response.BankCardInfo
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.model.response.MessageInfo
import com.lc.lc_484.model.response.NoticeInfo
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.FileUtils
import java.io.File
import com.lc.lc_484.model.response.ActivityInfo
import com.lc.lc_484.model.response.AgreementConfig
import com.lc.lc_484.model.response.AppReviewConfig
import com.lc.lc_484.model.response.CustomerServiceConfig
import kotlin.coroutines.cancellation.CancellationException

// Suspend functions that send account, profile, verification, upload, teen-mode
// and third-party binding requests through the API service.
class RemoteRepository @Inject constructor(
    private val apiService: ApiService
) : BaseRepository() {

    // 登录注册
    suspend fun login(loginParam: LoginParam) =
        safeApiCall { apiService.login(loginParam) }

    suspend fun logout() =
        safeApiCall { apiService.logout() }

    /**
     * The phone number and code are forwarded in this order as plain strings. Nothing is validated
     * or trimmed here, so empty or malformed values reach the server as given.
     */
    suspend fun sendSmsCode(phoneNumber: String, smsCode: String) =
        safeApiCall { apiService.sendSmsCode(phoneNumber, smsCode) }

    //文件上传
    suspend fun uploadFile(file: MultipartBody.Part) =
        safeApiCall { apiService.uploadFile(file) }

    // 获取用户信息
    suspend fun getUserInfo() =
        safeApiCall { apiService.getUserInfo() }

    /**
     * Only sends the update. Nothing cached locally is changed here, so a caller that shows
     * profile data must fetch it again with getUserInfo to see the new values.
     */
    suspend fun updateUserInfo(userInfo: UserUpdateParam) =
        safeApiCall { apiService.updateUserInfo(userInfo) }

    /**
     * Only issues the request. This repository holds no session or user data to clear, so any
     * local sign-out after deletion is left to the caller.
     */
    suspend fun deleteUser() =
        safeApiCall { apiService.deleteUser() }

    // 获取用户信息 byId
    suspend fun getUserInfoById(id: String) =
        safeApiCall { apiService.getUserInfoById(id) }

    //操作用户
    suspend fun bindInviteCode(inviteCode: String) =
        safeApiCall { apiService.bindInviteCode(inviteCode) }

    //获取青少年模式
    suspend fun getTeenMode() =
        safeApiCall { apiService.getTeenMode() }

    //设置青少年模式
    suspend fun setTeenMode(teenMode: Int) =
        safeApiCall { apiService.setTeenMode(teenMode) }

    //绑定第三方
    suspend fun bindThirdAuth(loginType: String, authCode: String) =
        safeApiCall { apiService.bindThirdAuth(loginType, authCode) }


    /**
     * The block body returns the same ApiResponse<String> that the expression-bodied methods
     * would; the explicit type only fixes what safeApiCall yields.
     */
    suspend fun unbindThirdAuth(type: String): ApiResponse<String> {
        return safeApiCall {
            apiService.unbindThirdAuth(type)
        }
    }
    /**
     * When type is omitted the service receives 0, so getFeedTypeList() and getFeedTypeList(0)
     * send identical requests.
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
    ): ApiResponse<PageListInfo<NovelInfo>> = safeApiCall {
        // The three values are forwarded in the same order as declared, so this wrapper adds no
        // defaults: callers must always supply the page number and page size.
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
    ): ApiResponse<PageListInfo<TargetUserInfo>> = safeApiCall {
        // The same type string selects which list comes back. The wrapper forwards it untouched,
        // so an unexpected value is rejected or interpreted only by the server.
        apiService.getFollowListByType(type, userId, pageNo, pageSize)
    }

    /**
     * 关注或取消关注
     * @param userId 用户id
     */
    suspend fun postFollow(userId: String): ApiResponse<String> = safeApiCall {
        apiService.postFollow(userId)
    }
    /**
     * Unlike most list calls here, pageSize defaults to 20 rather than 10, and type has no
     * default. The service receives pageNo, pageSize and then type, so the positional order
     * differs from this signature; keep the two in step when editing either.
     */
    suspend fun getMyTeam(
        type : Int,pageNo: Int=1,pageSize:Int=20): ApiResponse<PageListInfo<UserInfo>>  = safeApiCall {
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
        // Named arguments bind by name, so reordering the service's parameters would not silently
        // swap page number and page size here.
        apiService.getNovelCategoryList(pageNo=pageNo, pageSize=pageSize)
    }
    /**
     * 查询小说关联标签
     */
    suspend fun getNovelTagList(pageNo: Int=1, pageSize: Int=10): ApiResponse<Map<String, List<TagModel>>> = safeApiCall {
        // The result is a map from a string key to a list of tags, so callers iterate entries
        // rather than reading a single flat list.
        apiService.getNovelTagList(pageNo=pageNo, pageSize=pageSize)
    }


    suspend fun getNovelListByCategory(categoryId: String, pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelListByCategory(categoryId, pageNo, pageSize) }
    }

    /**
     * wordCount is the only nullable filter and is passed through as null when no word-count
     * filter is chosen. The three string filters must always be supplied.
     */
    suspend fun getNovelListByTag(
        tagId: String, categoryId: String, status: String, wordCount: Int?, pageNo: Int = 1, pageSize: Int = 10
    ): ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelListByTag(tagId, categoryId, status, wordCount, pageNo, pageSize) }
    }

    suspend fun getNovelHotsList(pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelHotsList(pageNo, pageSize) }
    }

    suspend fun getNovelHotRecommendPage(pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelHotRecommendPage(pageNo, pageSize) }
    }

    suspend fun getNovelFeaturedRecommendPage(pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelFeaturedRecommendPage(pageNo, pageSize) }
    }

    suspend fun getNovelNewRecommendPage(pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelNewRecommendPage(pageNo, pageSize) }
    }

    /**
     * randomFlag has no default while the parameters before it do, so a caller who skips pageNo
     * and pageSize must pass randomFlag by name. orderBy is passed on as given.
     */
    suspend fun getNovelRandomList(pageNo: Int = 1, pageSize: Int = 10, randomFlag: Boolean, orderBy: String = "")
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.getNovelRandomList(pageNo, pageSize, randomFlag, orderBy) }
    }

    suspend fun searchNovelList(keyword: String, pageNo: Int = 1, pageSize: Int = 10)
    : ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall { apiService.searchNovelList(keyword, pageNo, pageSize) }
    }

    suspend fun getSearchHistoryList(): ApiResponse<List<String>> {
        return safeApiCall { apiService.getSearchHistoryList() }
    }

    /**
     * The return type is inferred from the service method, so changing the service's declared type
     * changes this method's type as well.
     */
    suspend fun getSearchHotsList(size: Int) =
        safeApiCall { apiService.getSearchHotsList(size) }


    suspend fun delSearchHistory() = safeApiCall { apiService.delSearchHistory() }
    /**
     * The trailing comma after pageSize is allowed by Kotlin and has no effect on the call.
     */
    suspend fun getCreatorList(pageNo: Int = 1,
                               pageSize: Int = 10,)
    = safeApiCall { apiService.getCreatorList(pageNo, pageSize) }

    /**
     * view defaults to 1 and is forwarded with the id, so plain getNovelInfoById(id) always sends
     * view = 1.
     */
    suspend fun getNovelInfoById(id: String, view:Int=1)
    = safeApiCall { apiService.getNovelInfoById(id,view) }

    suspend fun getSignInList()
            = safeApiCall { apiService.getSignInList() }

    suspend fun signIn()
            = safeApiCall { apiService.signIn() }

    suspend fun recordReadTime(seconds:Long,type:String="0"): ApiResponse<String>
    {
        // The values are logged before the request is made, so the log line appears even when the
        // request later fails. type is a string whose default is "0", not an Int.
        Timber.d("recordReadTime seconds = ${seconds}, type = $type")
        return safeApiCall { apiService.recordReadTime(seconds,type) }
    }
    suspend fun getClaimReward(taskId: String)
            = safeApiCall { apiService.getClaimReward(taskId) }

    suspend fun getTaskList()
            = safeApiCall { apiService.getTaskList() }

    /**
     * amount is passed first and taskId second, matching this signature's order.
     */
    suspend fun claimRedPacket(amount:Int,taskId: String)
            = safeApiCall { apiService.claimRedPacket(amount,taskId) }
    suspend fun getShareConfig() = safeApiCall { apiService.getShareConfig() }
    suspend fun getRewardConfig() = safeApiCall { apiService.getRewardConfig() }


    suspend fun doShare()=safeApiCall { apiService.doShare() }

    // ==================== 预约 ====================
    suspend fun doReservation() = safeApiCall { apiService.doReservation() }

    // ==================== 打赏 ====================
    suspend fun getDonateConf() = safeApiCall { apiService.getDonateConf() }
    /**
     * Both ids are plain strings passed positionally, so swapping authorId and novelId at a call
     * site compiles without error.
     */
    suspend fun postDonate(authorId: String, novelId: String) = safeApiCall { apiService.postDonate(authorId, novelId) }

    // ==================== 钱包 ====================
    suspend fun getWallet(): ApiResponse<WalletInfo> = safeApiCall { apiService.getWallet() }

    /**
     * @param type 记录类型
     */
    suspend fun getWalletRecordList(type: String, pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<WalletRecordListInfo>> = safeApiCall {
        // type chooses the kind of wallet record. Paging defaults to page 1 with 10 items, as in
        // most list calls here.
        apiService.getWalletRecordList(type, pageNo, pageSize)
    }

    /** 兑换 */
    suspend fun exchange(count: Int): ApiResponse<String> = safeApiCall { apiService.exchange(count) }

    /** 提现模板列表 */
    suspend fun getWithdrawTemplate(): ApiResponse<List<WithdrawTemplate>> = safeApiCall { apiService.getWithdrawTemplate() }

    /** 充值模板列表 */
    suspend fun getRechargeTemplate(regionType: String): ApiResponse<List<RechargeTemplate>> = safeApiCall { apiService.getRechargeTemplate(regionType) }

    /** Google Play 支付验签 */
    suspend fun verifyGooglePay(param: GooglePayVerifyParam): ApiResponse<WithdrawOrderResult> = safeApiCall { apiService.verifyGooglePay(param) }

    /** 创建提现订单 */
    suspend fun createWithdrawOrder(param: CreateWithdrawOrderParam): ApiResponse<WithdrawOrderResult> = safeApiCall { apiService.createWithdrawOrder(param) }

    /** 创建充值订单 */
    suspend fun createRechargeOrder(param: CreateRechargeOrderParam): ApiResponse<RechargeOrderResult> = safeApiCall { apiService.createRechargeOrder(param) }

    // Suspending remote calls for chapters, unlocking, read records, bookshelf and
    // square posts, each delegating to the API service through the shared safe call.


    suspend fun getChapterList(novelId : String, flag : Int, pageNo : Int, pageSize : Int, needContent : Boolean)
    = safeApiCall { apiService.getChapterList(novelId, flag, pageNo, pageSize, needContent) }

    /**
     * The JsonArray is sent as the request body exactly as the caller built it. This method adds
     * nothing to it and does not check its contents.
     */
    suspend fun getChapterContentByIds(jsonArray : JsonArray)
    = safeApiCall { apiService.getChapterContentByIds(jsonArray) }

    suspend fun unlockChapter(unlockParam: NovelUnlockParam)
    = safeApiCall { apiService.unlockChapter(unlockParam) }

    suspend fun addReadRecord(readRecordParam: ReadRecordParam)
    = safeApiCall { apiService.addReadRecord(readRecordParam) }

    /**
     * novelIds is a single string rather than a list, so any joining of several ids is done by the
     * caller before this call.
     */
    suspend fun deleteReadRecord(novelIds: String)
            = safeApiCall { apiService.deleteReadRecord(novelIds = novelIds) }

    suspend fun getReadRecordList(pageNo: Int = 1, pageSize: Int = 10)
            = safeApiCall { apiService.getReadRecordList(pageNo = pageNo, pageSize = pageSize) }

    suspend fun addBookshelf(body: JsonObject)
            = safeApiCall { apiService.addBookshelf(body = body) }

    suspend fun deleteBookshelf(novelIds: String)
            = safeApiCall { apiService.deleteBookshelf(novelIds = novelIds) }

    /**
     * userId defaults to null and is listed first in the service call but last here. Named
     * arguments keep the mapping correct whichever order either side declares.
     */
    suspend fun getBookshelfList(pageNo: Int = 1, pageSize: Int = 10, userId: String? = null)
            = safeApiCall { apiService.getBookshelfList(userId = userId, pageNo = pageNo, pageSize = pageSize) }

    suspend fun getSquarePostList(pageNo: Int = 1, pageSize: Int = 10)
            = safeApiCall { apiService.getSquarePostList(pageNo, pageSize) }

    suspend fun addSquarePost(jsonObject : JsonObject)
            = safeApiCall { apiService.addSquarePost(jsonObject) }

    // Remote calls for square posts, post and comment likes, comments, rankings,
    // and creator applications, each sent through a safe API call.

    suspend fun editSquarePost(jsonObject: JsonObject): ApiResponse<String> {
        return safeApiCall { apiService.editSquarePost(jsonObject) }
    }

    suspend fun deleteSquarePost(ids: String): ApiResponse<String> {
        return safeApiCall { apiService.addSquarePost(ids) }
    }

    suspend fun getMySquarePostList(
        pageNo: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PageListInfo<SquarePostListInfo>> {
        return safeApiCall { apiService.getMySquarePostList(pageNo, pageSize) }
    }

    suspend fun userPostLikes(postId: String): ApiResponse<String> {
        // Builds a one-field body, for example postId "42" becomes {"postId":"42"}, so callers
        // pass only the id and never assemble the JSON themselves.
        val json = JsonObject().apply {
            addProperty("postId", postId)
        }
        return safeApiCall { apiService.userPostLikes(json) }
    }

    suspend fun postCommentLike(commentId: String): ApiResponse<String> {
        // Same pattern as userPostLikes, with the key "commentId". For commentId "9" the body sent
        // is {"commentId":"9"}.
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
        return safeApiCall {
            // rankId and categoryId are both required strings passed positionally in declared
            // order, followed by paging.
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
        // The response groups novels under string keys. size defaults to 10 and is forwarded
        // unchanged.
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
        return safeApiCall {
            // replyLimit is declared second but passed last. For example, getCommentList("7")
            // sends targetId "7", pageNo 1, pageSize 10 and then replyLimit 10 to the service.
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


    /**
     * Creating and editing take the same CreateNovelParam; which action happens depends only on
     * which service method is called.
     */
    suspend fun novelCreateWithCreator(createNovelParam: CreateNovelParam): ApiResponse<NovelInfo> {
        return safeApiCall { apiService.novelCreateWithCreator(createNovelParam) }
    }

    suspend fun novelEditWithCreator(createNovelParam: CreateNovelParam): ApiResponse<NovelInfo> {
        return safeApiCall { apiService.novelEditWithCreator(createNovelParam) }
    }

    suspend fun novelCompleteWithCreator(novelId: String): ApiResponse<NovelInfo> {
        return safeApiCall { apiService.novelCompleteWithCreator(novelId) }
    }

    suspend fun novelDeleteWithCreator(novelId: String): ApiResponse<String> {
        return safeApiCall { apiService.novelDeleteWithCreator(novelId) }
    }

    /**
     * All three filters are required strings with no defaults, so a caller wanting no filter must
     * choose the value to send itself.
     */
    suspend fun getNovelListWithCreator(
        title: String,
        category: String,
        status: String,
        pageNo: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PageListInfo<NovelInfo>> {
        return safeApiCall {
            apiService.getNovelListWithCreator(title, category, status, pageNo, pageSize)
        }
    }

    suspend fun getChapterListWithCreator(
        title: String,
        novelId: String,
        status: String,
        pageNo: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PageListInfo<CreatorChapterListInfo>> {
        return safeApiCall {
            apiService.getChapterListWithCreator(title, novelId, status, pageNo, pageSize)
        }
    }

    suspend fun chapterCreate(createChapterParam: CreateChapterParam): ApiResponse<CreatorChapterListInfo> {
        return safeApiCall { apiService.chapterCreate(createChapterParam) }
    }

    suspend fun chapterEdit(createChapterParam: CreateChapterParam): ApiResponse<CreatorChapterListInfo> {
        return safeApiCall { apiService.chapterEdit(createChapterParam) }
    }

    suspend fun chapterDelete(id: String): ApiResponse<String> {
        return safeApiCall { apiService.chapterDelete(id) }
    }

    /**
     * Submitting and publishing share CommitChapterParam and both return a plain string result;
     * only the endpoint differs.
     */
    suspend fun chapterSubmit(chapterParam: CommitChapterParam): ApiResponse<String> {
        return safeApiCall { apiService.chapterSubmit(chapterParam) }
    }

    suspend fun chapterPublish(chapterParam: CommitChapterParam): ApiResponse<String> {
        return safeApiCall { apiService.chapterPublish(chapterParam) }
    }

    /*
     * 远程数据仓库：统一处理网络请求
     */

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

    /**
     * The response body is typed as a raw JsonElement, so callers must read any fields from it
     * themselves.
     */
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
     * Reports through onCallback instead of returning a value. On a successful download the caller
     * receives zero or more Progress events followed by one Success; on failure it receives one
     * Error. The fileName argument is not read; the saved file is always named from novelId.
     */
    suspend fun downloadNovel(
        novelId: String,
        fileName: String,
        onCallback: (DownloadResult) -> Unit
    ){

        // Everything from the request to the file write sits inside this try, so a network failure
        // and a disk failure are both reported as Error rather than thrown to the caller.
        try {
            Timber.d("downloadNovel")
            // Calls the service without safeApiCall because this method needs the raw response:
            // its success flag, HTTP status code and streaming body.
            val response = apiService.downloadNovel(novelId)

            if (!response.isSuccessful) {
                Timber.d("!response.isSuccessful")
                // A non-success HTTP status is passed on as-is, for example a 404 becomes
                // Error(404, message) and nothing is written to disk.
                onCallback(DownloadResult.Error(response.code(), response.message()))
            } else {
                val body = response.body()

                if (body == null) {
                    Timber.d("body is null")
                    // -1 marks a failure without an HTTP status code.
                    onCallback(DownloadResult.Error(-1, "body is null"))
                } else {
                    // Files go under the app's private filesDir in a "novels" subfolder. mkdirs
                    // creates it and any missing parents before the file is opened.
                    val appDir = File(ContextUtils.getAppContext().filesDir, "novels")
                    if (!appDir.exists()) {
                        appDir.mkdirs()
                    }

                    // The target path is derived only from novelId, so downloading the same novel
                    // again points at the same file, for example "123" gives novels/123.txt.
                    val file = File(appDir, "$novelId.txt")

                    // 下载文件并保存到本地
                    FileUtils.saveResponseBodyToFile(
                        body, file
                    ) { progress ->
                        // 下载进度回调
                        Timber.d("下载进度 progress = $progress")
                        // Each progress value from the file writer is forwarded immediately
                        // through the same callback that later receives the final result.
                        onCallback(DownloadResult.Progress(progress))
                    }
                    // Reached only after saveResponseBodyToFile returns normally. If writing
                    // throws, control jumps to the catch below and Error is sent instead of
                    // Success.
                    onCallback(DownloadResult.Success(file))
                }

            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled coroutine stops cleanly instead of
            // being reported to the callback as a download Error.
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            // Other exceptions are logged and reported with code -1. The exception's message is
            // used when present, otherwise its toString().
            onCallback(DownloadResult.Error(-1, e.message ?: e.toString()))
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
        // type, page number and page size are all required here, with no defaults unlike most list
        // calls in this class.
        return safeApiCall { apiService.getNoticeList(type, pageNo, pageSize) }
    }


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
     * The fully qualified JsonElement is the same type as the imported one; the response is
     * returned raw for the caller to read.
     */
    suspend fun readAllNotice(type: String): ApiResponse<com.google.gson.JsonElement> = safeApiCall {
        apiService.readAllNotice(type)
    }

    suspend fun readNotice(id: String): ApiResponse<com.google.gson.JsonElement> = safeApiCall {
        apiService.readNotice(id)
    }

    /**
     * key selects which agreement configuration the server returns. It is forwarded without
     * checking.
     */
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

    suspend fun getHideNovelSwitchConfig(): ApiResponse<CustomerServiceConfig> = safeApiCall {
        apiService.getHideNovelSwitchConfig()
    }

    /**
     * Being sealed, a when over DownloadResult can cover all three cases without an else branch;
     * adding a case forces every such when to handle it.
     */
    sealed class DownloadResult {
        data class Progress(val progress: Int) : DownloadResult()
        data class Success(val file: File) : DownloadResult()
        /**
         * code holds the HTTP status for a failed response, or -1 when there is no status, such as
         * a missing body or a thrown exception.
         */
        data class Error(val code: Int, val message: String) : DownloadResult()
    }
}
