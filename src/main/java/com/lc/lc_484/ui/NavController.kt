/*
 * Builds the app's navigation tree: AppScreen wraps a full-size Scaffold around a private NavHost
 * and composes GlobalLoading after it, and the private NavHost registers the routes with their
 * arguments and defaults. Eight view models are created once at the NavHost level, outside any
 * destination, and the same instances are handed to many screens, so those screens share state
 * across navigation. The creator routes sit in a nested graph and share one CreatorViewModel
 * scoped to that graph's entry. A LaunchedEffect collects EventBus events for as long as the
 * NavHost is composed and turns them into navigation, and session expiry goes through
 * NavHostEventCollector, which clears the stored token and astrolabe data before showing login.
 */
package com.lc.lc_484.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.lc.lc_484.R
import com.lc.lc_484.ext.getIntArg
import com.lc.lc_484.ext.getStringArg
import com.lc.lc_484.ui.component.GlobalLoading
import com.lc.lc_484.ui.component.NovelRouteGuard
import com.lc.lc_484.ui.page.CommentDetailScreen
import com.lc.lc_484.ui.page.ImageCropScreen
import com.lc.lc_484.ui.page.InviteCodeScreen
import com.lc.lc_484.ui.page.LoginByPhoneScreen
import com.lc.lc_484.ui.page.LoginScreen
import com.lc.lc_484.ui.page.MainScreen
import com.lc.lc_484.ui.page.ModifyUserInfoScreen
import com.lc.lc_484.ui.page.MyDownloadScreen
import com.lc.lc_484.ui.page.MyDraftBoxScreen
import com.lc.lc_484.ui.page.NovelDetailScreen
import com.lc.lc_484.ui.page.NovelTagDetailScreen
import com.lc.lc_484.ui.page.ReaderScreen
import com.lc.lc_484.ui.page.SplashScreen
import com.lc.lc_484.ui.page.SquarePostScreen
import com.lc.lc_484.ui.page.astrolabe.AstrolabeInterpretScreen
import com.lc.lc_484.ui.page.astrolabe.DailyTarotScreen
import com.lc.lc_484.ui.page.astrolabe.ModernModeSettingsScreen
import com.lc.lc_484.ui.page.astrolabe.profile.EditProfileScreen
import com.lc.lc_484.ui.page.astrolabe.profile.SwitchProfileScreen
import com.lc.lc_484.ui.page.creator.CreatorCenterScreen
import com.lc.lc_484.ui.page.creator.CreatorChapterDetailScreen
import com.lc.lc_484.ui.page.creator.CreatorChapterListScreen
import com.lc.lc_484.ui.page.creator.CreatorCreateChapterScreen
import com.lc.lc_484.ui.page.creator.CreatorCreateNovelScreen
import com.lc.lc_484.ui.page.creator.CreatorMyNovelScreen
import com.lc.lc_484.ui.page.creator.CreatorNovelDataScreen
import com.lc.lc_484.ui.page.creator.CreatorReviewStatusScreen
import com.lc.lc_484.ui.page.message.CommonNoticeListScreen
import com.lc.lc_484.ui.page.message.MessageListScreen
import com.lc.lc_484.ui.page.message.MessageNotifyDetailScreen
import com.lc.lc_484.ui.page.short_video.ShortVideoDetailScreen
import com.lc.lc_484.ui.page.tab.TabPlayletCenterScreen
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.utils.Event
import com.lc.lc_484.utils.EventBus
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AstrolabeViewModel
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.CreatorViewModel
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.HomeViewModel
import com.lc.lc_484.viewmodel.MineViewModel
import com.lc.lc_484.viewmodel.NoticeViewModel
import com.lc.lc_484.viewmodel.NovelViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Takes a NavHostController owned by the caller and an onBackRequest callback, and passes both to
 * the private NavHost below together with the Scaffold's inner padding; the callback reaches that
 * function's onBack parameter.
 */
@Composable
fun AppScreen(
    onBackRequest: () -> Unit,
    navController: NavHostController,
) {
    // Reading the back stack entry as state subscribes AppScreen to the back stack, so AppScreen
    // recomposes whenever navigation changes the current entry.
    val currentBackStack by navController.currentBackStackEntryAsState()
    var bottomSelectItem by remember { mutableStateOf(false) }


    // A full-size container with a white background; gray_6 becomes the default content color for
    // everything inside, and innerPadding is the padding the Scaffold reports, with no top or
    // bottom bar given here.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = Color(0xFFFFFFFF),
        contentColor = gray_6
    ) { innerPadding ->
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // Three positional arguments of types PaddingValues, NavHostController and a lambda
            // match only the private NavHost declared in this file, not the library NavHost of the
            // same name; the call with named arguments inside that function resolves the other
            // way, to the library.
            NavHost(
                innerPadding,
                navController,
                onBackRequest
            )
        }
    }

    // Composed after the Scaffold, as its sibling in the caller's layout rather than inside the
    // navigation content, so it is not replaced or disposed when the current destination changes.
    GlobalLoading()
}


// Scopes the view model to the parent navigation graph's entry when the destination has one.
@Composable
inline fun <reified T : ViewModel> NavBackStackEntry.sharedViewModel(
    navController: NavController
): T {
    // For a top-level destination the parent is the root graph built by NavHost, which gets no
    // route in this file, so route is null; a destination declared inside creator_graph gets that
    // graph's route instead.
    val route = destination.parent?.route
    return if (route == null) {
        // Uses whatever owner encloses the call, which inside a composable destination is that
        // destination's back stack entry, and fails fast with IllegalStateException when none is
        // provided instead of creating a model with no scope.
        val owner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

        hiltViewModel<T>(owner)
    } else {
        // Keyed on this entry, so the parent lookup runs once per back stack entry instead of on
        // each recomposition; getBackStackEntry throws IllegalArgumentException if the parent
        // graph is not on the back stack.
        val parentEntry = remember(this) {
            navController.getBackStackEntry(route)
        }
        // Every destination in the same nested graph resolves the same parent entry, so all of
        // them get one instance of T, which lives until that graph entry is popped.
        hiltViewModel<T>(parentEntry)
    }
}

/**
 * Declares the route table against controller and the shared event handling; it creates view
 * models directly, so it must run in a composition that provides a ViewModelStoreOwner.
 */
@Composable
private fun NavHost(
    values: PaddingValues,
    controller: NavHostController,
    onBack: () -> Unit = {}
) {
    val spUtil = SPUtil.getInstance()
    // Reads the stored token under tokenKey, passing an empty string as the default; the as String
    // cast throws ClassCastException if the returned value is not a String. NavHostEventCollector
    // clears this same key by writing an empty string.
    val token = spUtil.get("tokenKey", "") as String

    // 公共 ViewModel，避免在各个 composable 中重复创建
    val homeViewModel: HomeViewModel = hiltViewModel()
    // These hiltViewModel calls sit outside any destination, so they take the owner that encloses
    // AppScreen rather than a back stack entry; each model outlives pushes and pops, and one
    // instance reaches every screen it is passed to, for example DownloadViewModel is shared by
    // NovelDetail, Reader and MyDownload.
    val novelViewModel: NovelViewModel = hiltViewModel()
    val commentViewModel: CommentViewModel = hiltViewModel()
    val downloadViewModel: DownloadViewModel = hiltViewModel()
    val mineViewModel: MineViewModel = hiltViewModel()
    val noticeViewModel: NoticeViewModel = hiltViewModel()
    // This instance also goes to the event collector, so the data cleared on session expiry
    // belongs to the same object that LoginScreen and the astrolabe screens receive.
    val astrolabeViewModel: AstrolabeViewModel = hiltViewModel()
    val videoViewModel: VideoViewModel = hiltViewModel()

    // ── 公共事件收集：监听 EventBus 事件 ──
    val context = LocalContext.current
    // Keyed on Unit, the effect starts once when the NavHost enters composition, and collect keeps
    // it suspended until the NavHost leaves; events are handled one at a time in arrival order, so
    // a slow handler delays the next event.
    LaunchedEffect(Unit) {
        // Built once inside the effect, the collector keeps the context and controller from the
        // first composition; it is called directly through emit for NeedLogin and is not used to
        // collect the flow itself.
        val needLoginCollector = NavHostEventCollector(context, spUtil, astrolabeViewModel, controller)
        EventBus.events.collect { event ->
            when (event) {
                // 登录失效（HTTP 401）：清除 token 与星盘数据后回到登录页
                is Event.NeedLogin -> needLoginCollector.emit(event)
                is Event.LoginFailed -> {
                    // 登录失败时退回登录页
                    controller.navigate(Screen.Login.route) {
                        // If the graph reports no start route, return@navigate leaves the builder
                        // early, so neither popUpTo nor launchSingleTop is applied and Login is
                        // simply pushed; otherwise, while Splash is still on the back stack,
                        // everything up to and including it is popped.
                        popUpTo(controller.graph.startDestinationRoute ?: return@navigate) { inclusive = true }
                        // Keeps a second Login entry from being pushed when Login is already on
                        // top, for example after two LoginFailed events in a row.
                        launchSingleTop = true
                    }
                }
                is Event.NavigateToAstrolabeScreen -> {
                    // 跳转到排盘页
                    controller.navigate(Screen.AstrolabeScreen.route) {
                        // Receiving the event again while the astrolabe route is already on top
                        // reuses that entry instead of stacking a duplicate; the route renders the
                        // shared astrolabeViewModel with a back button, as registered below.
                        launchSingleTop = true
                    }
                }
                is Event.NavigateToAnswerBook -> {
                    // 跳转到答案之书页
                    controller.navigate(Screen.AnswerBook.route) {
                        // The same single-top rule applies; the pushed entry renders
                        // AnswerBookScreen with the shared astrolabeViewModel.
                        launchSingleTop = true
                    }
                }
                is Event.NavigateToDailyTarot -> {
                    // 跳转到每日塔罗牌页
                    controller.navigate(Screen.DailyTarot.route) {
                        launchSingleTop = true
                    }
                }
                is Event.TeenageModeSwitchFailed -> {
                    // 跳转到青少年模式页
                    controller.navigate(Screen.TeenageMode.route)
                }
                // Other events (such as the Douyin login result) are collected where they are used.
                else -> Unit
            }
        }
    }
    // Named arguments select the library NavHost; Splash is the start destination, so a fresh host
    // opens there, and the root graph built here has no route of its own, which is what makes the
    // parent route null in sharedViewModel for top-level destinations.
    NavHost(
        navController = controller,
        startDestination = Screen.Splash.route,
        modifier = Modifier.fillMaxSize()
    ) {
        composable(Screen.Splash.route) {
            SplashScreen(
                modifier = Modifier,
                navController = controller
            )
        }
        // LoginScreen receives the shared astrolabeViewModel, the same instance whose data the
        // NeedLogin handling clears before navigating here.
        composable(Screen.Login.route) {
            LoginScreen(
                modifier = Modifier,
                navController = controller,
                astrolabeViewModel = astrolabeViewModel
            )
        }
        composable(Screen.LoginByPhone.route) {
            LoginByPhoneScreen(
                modifier = Modifier,
                navController = controller
            )
        }
        // MainScreen receives seven of the eight shared models; downloadViewModel is not passed,
        // and commentViewModel is passed under the parameter name squareViewModel.
        composable(Screen.Main.route) {
            MainScreen(
                modifier = Modifier,
                navController = controller,
                homeViewModel = homeViewModel,
                novelViewModel = novelViewModel,
                squareViewModel = commentViewModel,
                mineViewModel = mineViewModel,
                noticeViewModel=noticeViewModel,
                astrolabeViewModel=astrolabeViewModel,
                videoViewModel = videoViewModel
            )
        }
        // 更多列表页
        composable(
            route = Screen.NovelMoreList.route,
            arguments = listOf(
                navArgument("type") {
                    // An empty-string default with nullable false means an omitted argument reads
                    // as an empty string, never null; the same pattern recurs for most string
                    // arguments below. The content is a stored lambda in
                    // ComposableSingletonsNavController, so this function passes it none of the
                    // shared models.
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                },
                navArgument("categoryId") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            ),
            content = ComposableSingletonsNavController.novelMoreListContent
        )
        composable(
            route = Screen.NovelDetail.route,
            arguments = listOf(
                navArgument("id") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            )
        ) { backStackEntry ->
            NovelRouteGuard {
                // Renders inside NovelRouteGuard and gets the shared homeViewModel and
                // downloadViewModel; the entry holds an empty id when the caller leaves it out.
                NovelDetailScreen(
                    id = backStackEntry.getStringArg("id"),
                    modifier = Modifier,
                    homeViewModel = homeViewModel,
                    downloadViewModel = downloadViewModel
                )
            }
        }
        composable(
            route = Screen.Reader.route,
            arguments = listOf(
                navArgument("id") { type = NavType.StringType; defaultValue = ""; nullable = false },
                navArgument("chapterNo") {
                    // chapterNo defaults to -1 when the caller names no chapter, and that value
                    // reaches ReaderScreen as read.
                    type = NavType.IntType
                    defaultValue = -1
                    nullable = false
                },
                navArgument("isDownloaded") {
                    type = NavType.IntType
                    defaultValue = 0
                    nullable = false
                },
                navArgument("isTeenageMode") {
                    type = NavType.IntType
                    defaultValue = 0
                    nullable = false
                }
            )
        ) { backStackEntry ->
            NovelRouteGuard {
                val bookId = backStackEntry.getStringArg("id")
                val chapterNo = backStackEntry.getIntArg("chapterNo")
                // These flags travel as Ints, and only exactly 1 reads as true: 0, 2 or -1 all
                // become false. isDownloaded is not read here: the reader always reads chapters
                // through the download view model's Room store, downloaded or not.
                val isTeenageMode = backStackEntry.getIntArg("isTeenageMode")
                ReaderScreen(
                    novelId = bookId,
                    chapterNo = chapterNo,
                    isTeenageMode = isTeenageMode == 1,
                    downloadViewModel = downloadViewModel
                )
            }
        }
        composable(
            route = Screen.ChapterList.route,
            arguments = listOf(
                navArgument("id") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            ),
            content = ComposableSingletonsNavController.chapterListContent
        )
        // A comment detail entry takes an Int type and a string id; the type value decides below
        // whether NovelRouteGuard wraps the screen.
        composable(
            route = Screen.CommentDetail.route,
            arguments = listOf(
                navArgument("type") {
                    type = NavType.IntType
                    // The default of 1 is the one value that selects the guarded branch, so a
                    // caller that omits type gets the guarded screen.
                    defaultValue = 1
                    nullable = false
                },
                navArgument("id") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            )
        ) { backStackEntry ->
            val type = backStackEntry.getIntArg("type")
            val id = backStackEntry.getStringArg("id")
            // Only type 1 goes through NovelRouteGuard; any other value, for example 2 or 0,
            // renders the same screen with the same arguments and the shared commentViewModel but
            // without the guard.
            if (type == 1) {
                NovelRouteGuard {
                    CommentDetailScreen(
                        type = type,
                        id = id,
                        modifier = Modifier,
                        commentViewModel = commentViewModel
                    )
                }
            } else {
                CommentDetailScreen(
                    type = type,
                    id = id,
                    modifier = Modifier,
                    commentViewModel = commentViewModel
                )
            }
        }
        // Routes registered with a content property receive nothing from this function: no shared
        // view model and no arguments beyond those declared on the route.
        composable(route = Screen.Search.route, content = ComposableSingletonsNavController.searchContent)
        composable(
            route = Screen.RankingList.route,
            arguments = listOf(
                navArgument("rankTypeId") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            ),
            content = ComposableSingletonsNavController.rankingContent
        )
        composable(
            route = Screen.NovelTagDetailList.route,
            arguments = listOf(
                navArgument("tagName") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                },
                navArgument("tagId") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            ),
        ) { backStackEntry ->
            NovelRouteGuard {
                val tagName = backStackEntry.getStringArg("tagName")
                val tagId = backStackEntry.getStringArg("tagId")
                // Every tag page opened gets the same shared NovelViewModel instance that
                // MainScreen also receives, and renders inside NovelRouteGuard.
                NovelTagDetailScreen(
                    modifier = Modifier,
                    tagName = tagName,
                    tagId = tagId,
                    viewModel = novelViewModel
                )
            }
        }
        composable(route = Screen.AccountSecurity.route, content = ComposableSingletonsNavController.accountSecurityContent)
        composable(
            route = Screen.BookshelfAndHistory.route,
            arguments = listOf(
                navArgument("type") {
                    type = NavType.IntType
                    defaultValue = 1
                    nullable = false
                }
            ),
            content = ComposableSingletonsNavController.bookshelfAndHistoryContent
        )
        composable(route = Screen.Feedback.route, content = ComposableSingletonsNavController.feedbackContent)
        // InviteCode, ModifyUserInfo and ImageCrop all receive the same shared MineViewModel
        // instance that MainScreen gets.
        composable(route = Screen.InviteCode.route) {
            InviteCodeScreen(
                modifier = Modifier,
                model = mineViewModel
            )
        }
        // 私信列表页
        composable(route = Screen.MessageList.route) {
            // MessageList, MessageNotifyDetail and CommonNoticeList all use the NoticeViewModel
            // instance that MainScreen also receives.
            MessageListScreen(
                modifier = Modifier,
                model = noticeViewModel,
            )
        }
        // 消息通知详情页
        composable(
            route = Screen.MessageNotifyDetail.route,
            arguments = listOf(navArgument("id") { type = NavType.StringType 
                defaultValue = ""
                nullable = false
            })
        ) { backStackEntry ->
            val messageNotifyId = backStackEntry.getStringArg("id")
            // The notice id is read from the entry and is empty when the caller leaves it out.
            MessageNotifyDetailScreen(modifier = Modifier, id = messageNotifyId, model = noticeViewModel)
        }
        // 通用通知列表页
        composable(
            route = Screen.CommonNoticeList.route,
            arguments = listOf(
                navArgument("title") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                },
                navArgument("type") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            )
        ) { backStackEntry ->
            val title = backStackEntry.getStringArg("title")
            // Here type is a String, unlike the Int type arguments of the comment, bookshelf and
            // creator routes, and title and type both go to the screen as read.
            val type = backStackEntry.getStringArg("type")
            CommonNoticeListScreen(
                modifier = Modifier,
                title = title,
                type = type,
                model = noticeViewModel
            )
        }
        composable(
            route = Screen.ActivityDetail.route,
            arguments = listOf(
                navArgument("id") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }),
            content = ComposableSingletonsNavController.activityDetailContent
        )
        composable(route = Screen.ModifyFontSize.route, content = ComposableSingletonsNavController.modifyFontSizeContent)
        composable(route = Screen.ModifyPhone.route, content = ComposableSingletonsNavController.modifyPhoneContent)
        composable(route = Screen.ModifyUserInfo.route) {
            ModifyUserInfoScreen(
                modifier = Modifier,
                viewModel = mineViewModel
            )
        }
        composable(route = Screen.ImageCrop.route) {
            ImageCropScreen(
                modifier = Modifier,
                model = mineViewModel
            )
        }
        composable(route = Screen.MyBankCard.route, content = ComposableSingletonsNavController.myBankCardContent)
        composable(route = Screen.BindBankCard.route, content = ComposableSingletonsNavController.bindBankCardContent)
        composable(route = Screen.MyDownload.route) {
            // The download list is guarded like the other novel routes and shares
            // downloadViewModel with NovelDetail and Reader.
            NovelRouteGuard {
                MyDownloadScreen(
                    modifier = Modifier,
                    model = downloadViewModel
                )
            }
        }
        composable(route = Screen.MyWallet.route, content = ComposableSingletonsNavController.myWalletContent)
        composable(route = Screen.Withdraw.route, content = ComposableSingletonsNavController.withdrawContent)
        composable(route = Screen.Recharge.route, content = ComposableSingletonsNavController.rechargeContent)
        composable(route = Screen.PaySetting.route, content = ComposableSingletonsNavController.paySettingContent)
        composable(route = Screen.RealName.route, content = ComposableSingletonsNavController.realNameContent)
        composable(route = Screen.Setting.route, content = ComposableSingletonsNavController.settingContent)
        composable(route = Screen.WelfareCenter.route, content = ComposableSingletonsNavController.welfareCenterContent)
        composable(route = Screen.RecommendReward.route, content = ComposableSingletonsNavController.recommendRewardContent)
        composable(route = Screen.MyInvitedList.route, content = ComposableSingletonsNavController.myInvitedListContent)
        composable(route = Screen.SharePoster.route, content = ComposableSingletonsNavController.sharePosterContent)
        // 作家中心（嵌套路由，共享 CreatorViewModel）
        navigation(
            startDestination = Screen.CreatorCenter.route,
            route = "creator_graph"
        ) {
            // Navigating to creator_graph lands here, the graph's start destination. Every
            // destination in this nested graph resolves the creator_graph entry and scopes
            // CreatorViewModel to it, so all of them share one instance that is cleared only when
            // the graph entry is popped; each block writes out inline the same lookup that
            // sharedViewModel provides.
            composable(route = Screen.CreatorCenter.route) { backStackEntry ->
                NovelRouteGuard {
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    // parentRoute is creator_graph for every destination declared in this block,
                    // so the else branch is the one taken; the hiltViewModel() branch would scope
                    // a separate model to this entry alone.
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        // remember keyed on the entry looks up the graph entry once per
                        // destination entry; getBackStackEntry throws if creator_graph is not on
                        // the back stack, which holds while one of its children is shown.
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    CreatorCenterScreen(
                        modifier = Modifier,
                        model = creatorViewModel
                    )
                }
            }
            // 我的草稿箱
            composable(route = Screen.MyDraftBox.route) { backStackEntry ->
                NovelRouteGuard {
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    MyDraftBoxScreen(
                        modifier = Modifier,
                        model = creatorViewModel
                    )
                }
            }
            // 章节详情
            composable(
                route = Screen.CreatorChapterDetail.route,
                arguments = listOf(
                    navArgument("id") {
                        type = NavType.StringType
                        defaultValue = ""
                        nullable = false
                    },
                    navArgument("chapterNo") {
                        type = NavType.IntType
                        // Chapter detail defaults chapterNo to 1 when it is omitted, unlike the -1
                        // defaults of Reader and CreatorCreateChapter.
                        defaultValue = 1
                        nullable = false
                    }
                )
            ) { backStackEntry ->
                NovelRouteGuard {
                    val novelId = backStackEntry.getStringArg("id")
                    val chapterNum = backStackEntry.getIntArg("chapterNo")
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    // The chapter number read from the entry is passed on unchanged as
                    // chapterIndex, with the shared creator model.
                    CreatorChapterDetailScreen(
                        modifier = Modifier,
                        novelId = novelId,
                        chapterIndex = chapterNum,
                        model = creatorViewModel
                    )
                }
            }
            // 章节列表
            composable(
                route = Screen.CreatorChapterList.route,
                arguments = listOf(
                    navArgument("type") {
                        type = NavType.IntType
                        // type defaults to 0 when omitted and reaches the screen as listType.
                        defaultValue = 0
                        nullable = false
                    },
                    navArgument("novelId") {
                        type = NavType.StringType
                        defaultValue = ""
                        nullable = false
                    }
                )
            ) { backStackEntry ->
                NovelRouteGuard {
                    // The list reads its novel from the shared CreatorViewModel, so novelId is
                    // not passed on.
                    val type = backStackEntry.getIntArg("type")
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    CreatorChapterListScreen(
                        modifier = Modifier,
                        listType = type,
                        viewModel = creatorViewModel
                    )
                }
            }
            // 创建内容
            composable(
                route = Screen.CreatorCreateChapter.route,
                arguments = listOf(
                    navArgument("id") {
                        type = NavType.StringType
                        defaultValue = ""
                        nullable = false
                    },
                    navArgument("chapterNo") {
                        type = NavType.IntType
                        // chapterNo defaults to -1, and that value reaches
                        // CreatorCreateChapterScreen as position when the caller gives no chapter
                        // number.
                        defaultValue = -1
                        nullable = false
                    }
                )
            ) { backStackEntry ->
                NovelRouteGuard {
                    val novelId = backStackEntry.getStringArg("id")
                    val chapterNo = backStackEntry.getIntArg("chapterNo")
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    CreatorCreateChapterScreen(
                        modifier = Modifier,
                        novelId = novelId,
                        position = chapterNo,
                        model = creatorViewModel
                    )
                }
            }
            // 创建作品
            composable(
                route = Screen.CreatorCreateNovel.route,
                arguments = listOf(
                    navArgument("id") {
                        type = NavType.StringType
                        defaultValue = ""
                        nullable = false
                    }
                )
            ) { backStackEntry ->
                NovelRouteGuard {
                    val novelId = backStackEntry.getStringArg("id")
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    // The novel id is empty when the caller leaves it out, and the screen receives
                    // it with the shared creator model.
                    CreatorCreateNovelScreen(
                        modifier = Modifier,
                        novelId = novelId,
                        creatorViewModel = creatorViewModel
                    )
                }
            }
            // 查看审核状态
            composable(route = Screen.CreatorReviewStatus.route) { backStackEntry ->
                NovelRouteGuard {
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    CreatorReviewStatusScreen(
                        modifier = Modifier,
                        creatorViewModel = creatorViewModel
                    )
                }
            }
            // 我的作品
            composable(route = Screen.CreatorMyNovel.route) { backStackEntry ->
                NovelRouteGuard {
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    CreatorMyNovelScreen(
                        modifier = Modifier,
                        creatorViewModel = creatorViewModel
                    )
                }
            }
            // 作品数据
            composable(
                route = Screen.CreatorNovelData.route,
                arguments = listOf(navArgument("id") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                })
            ) { backStackEntry ->
                NovelRouteGuard {
                    val novelId = backStackEntry.getStringArg("id")
                    // 取父导航图共享的 CreatorViewModel
                    val parentRoute = backStackEntry.destination.parent?.route
                    val creatorViewModel: CreatorViewModel = if (parentRoute == null) {
                        hiltViewModel()
                    } else {
                        val parentEntry = remember(backStackEntry) { controller.getBackStackEntry(parentRoute) }
                        hiltViewModel(parentEntry)
                    }
                    // The novel data screen receives the id as read together with the
                    // CreatorViewModel instance shared across the creator graph.
                    CreatorNovelDataScreen(
                        id = novelId,
                        modifier = Modifier,
                        creatorViewModel = creatorViewModel
                    )
                }
            }
        }
        // TeenageModeSwitchFailed events push this route without launchSingleTop, so repeated
        // events stack repeated entries of it.
        composable(route = Screen.TeenageMode.route, content = ComposableSingletonsNavController.teenageModeContent)
        composable(
            route = Screen.TeenagePassword.route,
            arguments = listOf(
                navArgument("mode") {
                    type = NavType.StringType
                    // mode defaults to SET when omitted; nullable is not set, and a String
                    // argument with a non-null default stays non-nullable.
                    defaultValue = "SET"
                }),
            content = ComposableSingletonsNavController.teenagePasswordContent
        )
        composable(route = Screen.TeenageMain.route, content = ComposableSingletonsNavController.teenageMainContent)
        // 广场发帖页
        composable(route = Screen.SquarePost.route) {
            // The post screen shares commentViewModel with CommentDetail and with MainScreen,
            // which receives it as squareViewModel.
            SquarePostScreen(
                modifier = Modifier,
                model = commentViewModel
            )
        }
        // 我的点赞
        composable(route = Screen.MyLikes.route, content = ComposableSingletonsNavController.myLikesContent)
        // 答案之书页面
        composable(route = Screen.AnswerBook.route) {
            // Referenced by its full package name because it is not imported; this screen and
            // MyFortuneScreen both use the shared astrolabeViewModel.
            com.lc.lc_484.ui.page.astrolabe.AnswerBookScreen(
                modifier = Modifier,
                viewModel = astrolabeViewModel,
            )
        }
        // 我的运势页面
        composable(route = Screen.MyFortune.route) {
            com.lc.lc_484.ui.page.astrolabe.MyFortuneScreen(
                modifier = Modifier,
                viewModel = astrolabeViewModel,
            )
        }
        composable(route = Screen.About.route, content = ComposableSingletonsNavController.aboutContent)
        composable(route = Screen.DailyTarot.route) {
            // The NavigateToDailyTarot event lands here with launchSingleTop, using the shared
            // astrolabeViewModel.
            DailyTarotScreen(
                model = astrolabeViewModel,
            )
        }
        composable(
            route = Screen.TargetUserInfo.route,
            arguments = listOf(
                navArgument("id") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            ),
            content = ComposableSingletonsNavController.targetUserInfoContent
        )
        composable(
            route = Screen.FollowAndFansList.route,
            arguments = listOf(
                navArgument("type") {
                    type = NavType.IntType
                    defaultValue = 0
                    nullable = false
                },
                navArgument("userId") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            ),
            content = ComposableSingletonsNavController.followAndFansListContent
        )

        // 现代模式设置页
        composable(route = Screen.ModernModeSettings.route) {
            // ModernModeSettings, SwitchProfile and EditProfile all receive the shared
            // astrolabeViewModel, the instance whose data NeedLogin clears through
            // cleanAstrolabeData.
            ModernModeSettingsScreen(astrolabeViewModel = astrolabeViewModel)
        }
        // 切换命主信息页面
        composable(route = Screen.SwitchProfile.route) {
            SwitchProfileScreen(viewModel = astrolabeViewModel)
        }
        // 修改命主信息页面
        composable(route = Screen.EditProfile.route) {
            EditProfileScreen(viewModel = astrolabeViewModel)
        }
        // 协议详情页
        composable(
            route = Screen.AgreementDetail.route,
            arguments = listOf(
                navArgument("type") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = false
                }
            ),
            content = ComposableSingletonsNavController.agreementDetailContent
        )
        // 星象排盘页
        composable(route = Screen.AstrolabeScreen.route) {
            // Pushed as its own route, for instance by the NavigateToAstrolabeScreen event, this
            // instance is told to show a back button.
            com.lc.lc_484.ui.page.tab.AstrolabeScreen(
                viewModel = astrolabeViewModel, showBackButton = true
            )
        }
        // 星盘解读页
        composable(
            route = Screen.AstrolabeInterpret.route,
            arguments = listOf(
                navArgument("chartType") {
                    type = NavType.StringType
                    // chartType has no nullable flag; with a non-null empty-string default it
                    // stays non-nullable.
                    defaultValue = ""
                }
            )
        ) {
            // it is the back stack entry; an omitted chartType reads as the empty default and goes
            // to the screen with the shared astrolabeViewModel.
            val chartType = it.getStringArg("chartType")
            AstrolabeInterpretScreen(
                chartType = chartType,
                viewModel = astrolabeViewModel,
            )
        }
        composable(Screen.TabPlayletCenter.route) {
            // The playlet center and the short video detail share videoViewModel with MainScreen.
            TabPlayletCenterScreen(
                viewModel = videoViewModel,
            )
        }
        composable(Screen.ShortVideoSearch.route, content = ComposableSingletonsNavController.shortVideoSearchContent)
        composable(
            route = Screen.PlayletMoreList.route,
            arguments = listOf(
                navArgument("type") {
                    type = NavType.StringType
                    // type defaults to hot when omitted.
                    defaultValue = "hot"
                }
            ),
            content = ComposableSingletonsNavController.playletMoreListContent
        )
        // 短剧详情页（支持深度链接）
        composable(
            route = Screen.ShortVideoDetail.route,
            arguments = listOf(
                navArgument("videoId") { type = NavType.StringType; defaultValue = "" },
                navArgument("episodeId") { type = NavType.StringType; defaultValue = "" }
            ),
            deepLinks = listOf(
                navDeepLink {
                    // An opened link matching this pattern fills videoId and episodeId from its
                    // query parameters; a parameter that is missing takes the declared
                    // empty-string default.
                    uriPattern = "exampleapp://shortvideo/detail?videoId={videoId}&episodeId={episodeId}"
                }
            )
        ) { backStackEntry ->
            val videoId = backStackEntry.getStringArg("videoId")
            val episodeId = backStackEntry.getStringArg("episodeId")
            // Both ids go to the screen as strings, either of them possibly empty, along with the
            // shared videoViewModel.
            ShortVideoDetailScreen(viewModel = videoViewModel, videoId = videoId, episodeId = episodeId)
        }
        // 提醒我页面
        composable(
            route = Screen.Reservation.route,
            arguments = listOf(
                navArgument("rewardValue") {
                    type = NavType.IntType
                    // rewardValue defaults to 0 when omitted.
                    defaultValue = 0
                }
            ),
            content = ComposableSingletonsNavController.reservationContent
        )
        composable(route = Screen.DramaReserve.route, content = ComposableSingletonsNavController.dramaReserveContent)
        // 分享页面
        composable(route = Screen.Share.route, content = ComposableSingletonsNavController.shareContent)
        // WebView 页面（应用内打开外部链接）
        composable(
            route = Screen.WebView.route,
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("title") {
                    // url declares no default and is not marked nullable, so it must be supplied;
                    // only title may be left out, becoming an empty string.
                    type = NavType.StringType
                    defaultValue = ""
                }
            ),
            content = ComposableSingletonsNavController.webViewContent
        )
    }
}

/**
 * Handles only NeedLogin; it is built once in the NavHost's effect and invoked through emit
 * directly, so any other event passed in is logged and then ignored here.
 */
private class NavHostEventCollector(
    private val context: Context,
    private val spUtil: SPUtil,
    private val astrolabeViewModel: AstrolabeViewModel,
    private val navController: NavHostController
) : FlowCollector<Event> {

    override suspend fun emit(value: Event) {
        // Every event that reaches emit is logged at debug level, including ones it then ignores.
        Timber.d("EventBus: $value")
        when (value) {
            is Event.NeedLogin -> {
                // The message comes from a string resource resolved against the context captured
                // at first composition.
                ToastUtils.showToast(ContextCompat.getString(context, R.string.toast_login_expired))
                // Writes an empty token to the same key that NavHost reads, and does so before the
                // navigate call, so no stored token remains when Login opens.
                spUtil.put("tokenKey", "")
                // Called before navigating, on the same AstrolabeViewModel instance that
                // LoginScreen and the astrolabe screens receive.
                astrolabeViewModel.cleanAstrolabeData()
                // Unlike the LoginFailed path, this pops with popUpTo(0) rather than up to the
                // start route, and sets no launchSingleTop.
                navController.navigate(Screen.Login.route) { popUpTo(0) }
            }
            // The NavHost handles the other events itself.
            else -> Unit
        }
    }
}


