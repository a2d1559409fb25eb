/*
 * Defines each destination of the app's navigation graph as a Screen object that carries its route
 * template. Screens without arguments are navigated to by their route directly. Those with
 * arguments expose createRoute, which fills the same keys as the template, runs string values
 * through enc and writes Int and Boolean values unencoded. A null string argument becomes an empty
 * value rather than being left out, so the destination sees "" for that key.
 */
package com.lc.lc_484.ui

import android.net.Uri

/**
 * 应用内所有页面的路由（navigation-compose 字符串路由）
 *
 * route 是注册到 NavHost 的模板：必填参数放在路径里，带默认值的参数放在 ? 后面（可省略），
 * 参数名与 NavController 里 navArgument / backStackEntry.arguments 读取的 key 一致。
 * createRoute 生成实际跳转用的地址；字符串参数用 Uri.encode 编码，navigation 取参数时会解码。
 * 路由模板本身不能用来跳转：带参数的页面都要经过 createRoute。
 */
sealed class Screen(val route: String) {

    // ==================== 启动 / 登录 / 主页 ====================
    data object Splash : Screen("splash")
    /**
     * Argument-free routes match their template exactly, so Screen.Login.route is both the
     * registered pattern and the navigation target.
     */
    data object Login : Screen("login")
    data object LoginByPhone : Screen("login_by_phone")
    data object Main : Screen("main")

    // ==================== 主页内的 Tab（MainScreen 自己的 NavHost） ====================
    data object Home : Screen("home")
    data object Drama : Screen("drama")
    data object Novel : Screen("novel")
    data object TabPlayletCenter : Screen("tab_playlet_center")
    data object Theater : Screen("theater")
    data object Square : Screen("square")
    data object Mine : Screen("mine")

    // ==================== 小说 ====================
    // 更多列表页
    data object NovelMoreList : Screen("novel_more_list?type={type}&categoryId={categoryId}") {
        /**
         * categoryId defaults to "", which still emits the key with an empty value; for example
         * createRoute("new") yields "novel_more_list?type=new&categoryId=".
         */
        fun createRoute(type: String?, categoryId: String? = ""): String =
            "novel_more_list?type=${enc(type)}&categoryId=${enc(categoryId)}"
    }

    // 小说详情
    data object NovelDetail : Screen("novel_detail?id={id}") {
        fun createRoute(id: String?): String = "novel_detail?id=${enc(id)}"
        /**
         * Returns the same string as createRoute.
         */
        fun buildRoute(id: String?): String = createRoute(id)
    }

    // 阅读页：chapterNo = -1 表示未指定章节；isDownloaded / isTeenageMode 以 1/0 传递
    data object Reader :
        Screen("reader?id={id}&chapterNo={chapterNo}&isDownloaded={isDownloaded}&isTeenageMode={isTeenageMode}") {
        /**
         * Booleans are sent as 1/0 ints; createRoute("42") gives
         * "reader?id=42&chapterNo=-1&isDownloaded=0&isTeenageMode=0".
         */
        fun createRoute(
            id: String?,
            chapterNo: Int = -1,
            isDownloaded: Boolean = false,
            isTeenageMode: Boolean = false
        ): String = "reader?id=${enc(id)}&chapterNo=$chapterNo" +
                "&isDownloaded=${if (isDownloaded) 1 else 0}&isTeenageMode=${if (isTeenageMode) 1 else 0}"
    }

    // 章节目录
    data object ChapterList : Screen("chapter_list?id={id}") {
        fun createRoute(id: String?): String = "chapter_list?id=${enc(id)}"
    }

    // 评论详情：type 1=小说 2=广场 3=短剧
    data object CommentDetail : Screen("comment_detail?type={type}&id={id}") {
        /**
         * type is an Int written as is, while an id such as "a/b" is encoded to "a%2Fb", so the
         * slash cannot split the route.
         */
        fun createRoute(type: Int, id: String?): String = "comment_detail?type=$type&id=${enc(id)}"
    }

    data object Search : Screen("search")

    // 排行榜
    data object RankingList : Screen("ranking_list?rankTypeId={rankTypeId}") {
        fun createRoute(rankTypeId: String?): String = "ranking_list?rankTypeId=${enc(rankTypeId)}"
    }

    // 标签详情列表
    data object NovelTagDetailList : Screen("novel_tag_detail_list?tagName={tagName}&tagId={tagId}") {
        /**
         * enc turns a tag name such as "sci fi" into "sci%20fi" before it reaches the query.
         */
        fun createRoute(tagName: String?, tagId: String?): String =
            "novel_tag_detail_list?tagName=${enc(tagName)}&tagId=${enc(tagId)}"
    }

    // 书架与阅读历史：type 0/1/2 选中的 Tab
    data object BookshelfAndHistory : Screen("bookshelf_and_history?type={type}") {
        /**
         * The Int tab index is written without encoding because digits need none.
         */
        fun createRoute(type: Int): String = "bookshelf_and_history?type=$type"
    }

    data object MyDownload : Screen("my_download")

    // ==================== 账号 / 设置 ====================
    data object AccountSecurity : Screen("account_security")
    data object Feedback : Screen("feedback")
    data object InviteCode : Screen("invite_code")
    data object ModifyFontSize : Screen("modify_font_size")
    data object ModifyPhone : Screen("modify_phone")
    data object ModifyUserInfo : Screen("modify_user_info")
    data object ImageCrop : Screen("image_crop")
    data object RealName : Screen("real_name")
    data object Setting : Screen("setting")
    data object About : Screen("about")

    // 协议详情：type = user_agreement | privacy_policy | activity_rules
    data object AgreementDetail : Screen("agreement_detail?type={type}") {
        /**
         * The listed type strings contain only unreserved characters, so enc leaves them
         * unchanged.
         */
        fun createRoute(type: String): String = "agreement_detail?type=${enc(type)}"
    }

    // 应用内网页
    // navigation 取参数时解码一次，WebView 页面再用 URLDecoder 解码一次，所以这里编码两次
    data object WebView : Screen("web_view?url={url}&title={title}") {
        /**
         * Example: "a b" is encoded to "a%20b" and then to "a%2520b"; navigation decodes it to
         * "a%20b", and the page's URLDecoder yields "a b". With a single encode, a literal "+" or
         * "%" in the URL would be altered by the second decode.
         */
        fun createRoute(url: String?, title: String? = ""): String =
            "web_view?url=${enc(enc(url))}&title=${enc(enc(title))}"
    }

    // ==================== 消息 ====================
    data object MessageList : Screen("message_list")

    data object MessageNotifyDetail : Screen("message_notify_detail?id={id}") {
        fun createRoute(id: String?): String = "message_notify_detail?id=${enc(id)}"
    }

    data object CommonNoticeList : Screen("common_notice_list?title={title}&type={type}") {
        /**
         * Both values pass through enc, so arbitrary title text cannot break the query string.
         */
        fun createRoute(title: String?, type: String?): String =
            "common_notice_list?title=${enc(title)}&type=${enc(type)}"
    }

    // ==================== 活动 ====================
    data object ActivityDetail : Screen("activity_detail?id={id}") {
        fun createRoute(id: String?): String = "activity_detail?id=${enc(id)}"
    }

    // ==================== 钱包 ====================
    data object MyBankCard : Screen("my_bank_card")
    data object BindBankCard : Screen("bind_bank_card")
    data object MyWallet : Screen("my_wallet")
    data object Withdraw : Screen("withdraw")
    data object Recharge : Screen("recharge")
    data object PaySetting : Screen("pay_setting")

    // ==================== 福利 / 邀请 ====================
    data object WelfareCenter : Screen("welfare_center")
    data object RecommendReward : Screen("recommend_reward")
    data object MyInvitedList : Screen("my_invited_list")
    data object SharePoster : Screen("share_poster")
    data object Share : Screen("share")

    // 提醒我（预约）页：rewardValue 为任务奖励，0 表示无
    data object Reservation : Screen("reservation?rewardValue={rewardValue}") {
        fun createRoute(rewardValue: Int): String = "reservation?rewardValue=$rewardValue"
    }

    // ==================== 创作者（creator_graph） ====================
    data object CreatorCenter : Screen("creator_center")
    data object MyDraftBox : Screen("my_draft_box")
    data object CreatorReviewStatus : Screen("creator_review_status")
    data object CreatorMyNovel : Screen("creator_my_novel")

    data object CreatorChapterDetail : Screen("creator_chapter_detail?id={id}&chapterNo={chapterNo}") {
        /**
         * chapterNo defaults to 1 here, unlike Reader and CreatorCreateChapter, which default to
         * -1.
         */
        fun createRoute(id: String?, chapterNo: Int = 1): String =
            "creator_chapter_detail?id=${enc(id)}&chapterNo=$chapterNo"
    }

    // type：0=作品章节 1=草稿
    data object CreatorChapterList : Screen("creator_chapter_list?type={type}&novelId={novelId}") {
        /**
         * The function takes novelId first while the query puts type first, so callers passing
         * positional arguments must follow the function's order.
         */
        fun createRoute(novelId: String?, type: Int = 0): String =
            "creator_chapter_list?type=$type&novelId=${enc(novelId)}"
    }

    // chapterNo = -1 表示新建章节
    data object CreatorCreateChapter : Screen("creator_create_chapter?id={id}&chapterNo={chapterNo}") {
        /**
         * The novelId parameter fills the query key id, which is the name the template declares.
         */
        fun createRoute(novelId: String?, chapterNo: Int = -1): String =
            "creator_create_chapter?id=${enc(novelId)}&chapterNo=$chapterNo"
    }

    // id 为空表示新建作品
    data object CreatorCreateNovel : Screen("creator_create_novel?id={id}") {
        /**
         * A null id produces "creator_create_novel?id=", so an empty value is what reaches the
         * page for a new work.
         */
        fun createRoute(id: String?): String = "creator_create_novel?id=${enc(id)}"
    }

    data object CreatorNovelData : Screen("creator_novel_data?id={id}") {
        fun createRoute(id: String?): String = "creator_novel_data?id=${enc(id)}"
    }

    // ==================== 青少年模式 ====================
    data object TeenageMode : Screen("teenage_mode")
    data object TeenageMain : Screen("teenage_main")

    // mode = SET | VERIFY | EXIT | UNLOCK_TIME
    data object TeenagePassword : Screen("teenage_password?mode={mode}") {
        /**
         * Mode strings pass through enc, although the listed values need no escaping.
         */
        fun createRoute(mode: String): String = "teenage_password?mode=${enc(mode)}"
    }

    // ==================== 社区 ====================
    data object SquarePost : Screen("square_post")
    data object MyLikes : Screen("my_likes")

    data object TargetUserInfo : Screen("target_user_info?id={id}") {
        fun createRoute(id: String?): String = "target_user_info?id=${enc(id)}"
    }

    // type：0=关注 1=粉丝
    data object FollowAndFansList : Screen("follow_and_fans_list?type={type}&userId={userId}") {
        /**
         * userId defaults to "", which gives "userId=" in the route.
         */
        fun createRoute(type: Int, userId: String? = ""): String =
            "follow_and_fans_list?type=$type&userId=${enc(userId)}"
    }

    // ==================== 星盘 ====================
    data object AnswerBook : Screen("answer_book")
    data object MyFortune : Screen("my_fortune")
    data object DailyTarot : Screen("daily_tarot")
    data object ModernModeSettings : Screen("modern_mode_settings")
    data object SwitchProfile : Screen("switch_profile")
    data object AstrolabeScreen : Screen("astrolabe_screen")

    data object EditProfile : Screen("edit_profile") {
        /**
         * The screen has no arguments, so the route is returned unchanged.
         */
        fun createRoute(): String = route
    }

    data object AstrolabeInterpret : Screen("astrolabe_interpret?chartType={chartType}") {
        fun createRoute(chartType: String?): String = "astrolabe_interpret?chartType=${enc(chartType)}"
    }

    // ==================== 短剧 ====================
    data object ShortVideoSearch : Screen("short_video_search")
    data object DramaReserve : Screen("drama_reserve")

    data object PlayletMoreList : Screen("playlet_more_list?type={type}") {
        /**
         * With no argument, the list opens on type "hot".
         */
        fun createRoute(type: String = "hot"): String = "playlet_more_list?type=${enc(type)}"
    }

    // 短剧详情（另有深度链接 exampleapp://shortvideo/detail?videoId=&episodeId=）
    data object ShortVideoDetail : Screen("short_video_detail?videoId={videoId}&episodeId={episodeId}") {
        /**
         * episodeId defaults to "", so a videoId alone is enough to build the route.
         */
        fun createRoute(videoId: String?, episodeId: String? = ""): String =
            "short_video_detail?videoId=${enc(videoId)}&episodeId=${enc(episodeId)}"
    }

    /**
     * Null becomes "" before encoding, and Uri.encode escapes every character outside the
     * unreserved set, including "&", "=", "?" and "/", which would otherwise break the query.
     */
    protected fun enc(value: String?): String = Uri.encode(value.orEmpty())
}
