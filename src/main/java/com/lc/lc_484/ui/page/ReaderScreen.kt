/*
 * Builds the novel reading page, which loads data, saves a starting reading record and wires page
 * touches into the menu state. On first composition it loads the chapter list and reading record
 * through DownloadViewModel and, when a chapter number is given and no record exists, saves one
 * for that chapter. Menu state lives in ReaderViewModel. A PageView.TouchListener reads it through
 * a Compose State to toggle menus and to block drags while a menu is open. Unlocking a chapter
 * runs in a fixed order: the dialog confirms, novelDetailViewModel unlocks, downloadViewModel
 * updates the chapter, and the update callback sets pendingSeekChapterId. A LaunchedEffect then
 * reads that id and seeks to the chapter's list position.
 */
package com.lc.lc_484.ui.page

import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.database.ReadingRecord
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ChapterUnlockDialog
import com.lc.lc_484.ui.component.reader.BottomMenuSystem
import com.lc.lc_484.ui.component.reader.NovelReaderCompose
import com.lc.lc_484.ui.component.reader.ReaderTopBar
import com.lc.lc_484.utils.AppReviewMode
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.TeenageModeHelper
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.MenuState
import com.lc.lc_484.viewmodel.NovelDetailViewModel
import com.lc.lc_484.viewmodel.ReaderViewModel
import com.lc.lc_484.viewmodel.WalletViewModel
import com.lc.lc_484.viewmodel.WelfareCenterViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sjj.novel.view.reader.page.PageView
import timber.log.Timber

// 触摸处理决策数据类
// 封装阅读器页面对触摸事件的决策结果，用于决定是否拦截触摸事件或标记事件已消费
// @param intercept 是否拦截事件，不再向下传递
// @param consumed 标记事件已被消费，如果消费则不再做处理
data class ReaderPageTouchDecision(
    val intercept: Boolean,
    val consumed: Boolean
)

// 阅读器页面触摸处理决策函数
// 根据当前菜单状态和触摸事件类型，决定是否拦截该触摸事件
fun readerPageTouchDecision(menuState: MenuState, action: Int): ReaderPageTouchDecision {
    // 当菜单不在隐藏状态，并且触摸事件是移动(2)或抬起(1)时，拦截该事件
    val shouldIntercept = menuState != MenuState.HIDDEN &&
        (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)

    /**
     * consumed is always false, so only intercept varies. For example, CATALOG with ACTION_MOVE
     * gives intercept=true, but CATALOG with ACTION_DOWN gives false. A down event therefore
     * always reaches the page view, and only the drag and release after it are held back while a
     * menu is open.
     */
    return ReaderPageTouchDecision(
        intercept = shouldIntercept,
        consumed = false
    )
}

// 阅读器页面触摸事件监听器
// 处理用户在阅读页面的触摸交互，包括菜单切换、翻页等操作
// @param viewModel ReaderViewModel实例，用于更新菜单状态
// @param menuState 当前菜单状态
private class ReaderScreenTouchListener(
    private val viewModel: ReaderViewModel,
    private val menuState: State<MenuState>
) : PageView.TouchListener {
    
    /**
     * Reads menuState.value at the moment of the touch rather than a value captured at
     * construction, so the decision follows the latest menu state. Only HIDDEN opens a menu; every
     * other state closes to HIDDEN.
     */
    override fun onTouch() {
        Timber.d("ReaderScreenTouchListener onTouch")
        // 如果当前是设置状态，点击阅读区关闭菜单
        if (menuState.value == MenuState.SETTINGS) {
            viewModel.updateMenuState(MenuState.HIDDEN)
        } else {
            // 切换菜单显示状态
            val curState = menuState.value
            // HIDDEN opens to CHAPTER_CONTROL. Every other state, including CATALOG and
            // CHAPTER_CONTROL, closes to HIDDEN.
            val nextState =
                if (curState == MenuState.HIDDEN) MenuState.CHAPTER_CONTROL else MenuState.HIDDEN

            viewModel.updateMenuState(nextState)
        }
    }
    
    /**
     * Any page turn hides the menu, whatever state it was in, so a turn never leaves a menu drawn
     * over the new page.
     */
    override fun onPageChange() {
        Timber.d("ReaderScreenTouchListener onPageChange")
        // 翻页时隐藏菜单
        viewModel.updateMenuState(MenuState.HIDDEN)
    }
    
    /**
     * This callback and the next two are required by PageView.TouchListener and do nothing on this
     * screen.
     */
    override fun onLongPress() {
        
    }
    
    override fun onShowPress() {
        
    }
    
    override fun onDown() {
        
    }
    
    /**
     * A null event is treated as ACTION_DOWN, which readerPageTouchDecision never intercepts, so a
     * missing event is passed through.
     */
    override fun shouldInterceptTouch(event: MotionEvent?): Boolean {
        val currentMenuState = menuState.value
        val decision = readerPageTouchDecision(currentMenuState, event?.action ?: MotionEvent.ACTION_DOWN)
        return decision.intercept
    }
    
    /**
     * ACTION_DOWN is passed only to fill the parameter; consumed does not depend on the action, so
     * this always returns false.
     */
    override fun isEventConsumed(): Boolean {
        val currentMenuState = menuState.value
        val decision = readerPageTouchDecision(currentMenuState, MotionEvent.ACTION_DOWN)
        return decision.consumed
    }
}


// 阅读器页面Compose实现
// 这是小说阅读的主页面，负责处理页面布局、交互逻辑和子组件管理
// 支持章节切换、阅读进度保存、青少年模式、付费章节解锁等功能
@Composable
fun ReaderScreen(
    novelId: String,                             // 小说ID
    chapterNo: Int,                               // 起始章节序号
    showBackButton: Boolean = false,              // 是否显示返回按钮
    isTeenageMode: Boolean = false,               // 是否为青少年模式
    modifier: Modifier = Modifier,
    readerViewModel: ReaderViewModel = hiltViewModel(),  // 阅读器ViewModel
    walletViewModel: WalletViewModel = hiltViewModel(),  // 钱包ViewModel
    welfareCenterViewModel: WelfareCenterViewModel = hiltViewModel(),  // 福利中心ViewModel
    downloadViewModel: DownloadViewModel = hiltViewModel(),  // 下载ViewModel
    novelDetailViewModel: NovelDetailViewModel = hiltViewModel()  // 小说详情ViewModel
) {
    // 收集 ViewModel 中的状态
    val currentNovelInfo by readerViewModel.currentNovelInfo.collectAsStateWithLifecycle()
    // 从 DownloadViewModel 获取章节列表
    val chapterList by downloadViewModel.chapterList.collectAsStateWithLifecycle()
    val showTopBar by readerViewModel.showTopBar.collectAsStateWithLifecycle()
    // Kept as a State object rather than only a delegated value, so the touch listener can read
    // .value later when a touch arrives outside composition.
    val menuStateHolder = readerViewModel.menuState.collectAsStateWithLifecycle()
    val menuState by menuStateHolder
    val navController = localNavController.current
    val readPageConfig by readerViewModel.readPageConfig.collectAsStateWithLifecycle()
    val readingRecord by downloadViewModel.readingRecord.collectAsStateWithLifecycle()

    // 协程作用域
    val coroutineScope = rememberCoroutineScope()
    
    // 章节解锁对话框状态
    var showUnlockDialog by remember { mutableStateOf(false) }
    // The chapter shown in the unlock dialog. Dismiss clears it back to null; a successful confirm
    // only closes the dialog.
    var selectedChapter by remember { mutableStateOf<ChapterInfo?>(null) }
    // Set only by the updateChapter callback after a successful unlock. It is cleared once the
    // seek effect has jumped to that chapter.
    var pendingSeekChapterId by remember { mutableStateOf<String?>(null) }
    // True only when the unlock came from the bottom menu. The reader content's unlock sets it
    // false, so an unlock from inside the text does not trigger a seek.
    var needSeekToChapter by remember { mutableStateOf(false) }
    
    // 获取Activity引用，用于亮度和状态栏控制
    val activity = ContextUtils.getActivity()
    
    // 记录进入阅读页面的时间
    val enterTime = remember { System.currentTimeMillis() }

    // 屏幕初始化时的数据加载逻辑
    // 在组件首次加载时执行，负责获取必要的数据
    LaunchedEffect(Unit) {
        // 根据模式调用不同的API
        if (!isTeenageMode) {
            // 普通模式：调用完整的API
            walletViewModel.getDonateConf()
            // Wallet info is fetched only when review mode allows the balance to be shown; the
            // donate config is fetched in any non-teenage session.
            if (AppReviewMode.shouldShowWalletBalance()) {
                walletViewModel.getWalletInfo()
            }
        }
        // 获取小说章节列表
        downloadViewModel.getChapterList(novelId)
        // 观察章节列表变化
        launch {
            // This collector only logs list changes and runs until the effect is cancelled when
            // the screen leaves composition.
            downloadViewModel.chapterList.collect { list ->
                Timber.d("chapterList changed, novelId = $novelId, size = ${list.size}")
            }
        }

        // 获取阅读记录
        downloadViewModel.getReadRecord(novelId)
        // 指定了起始章节且没有阅读记录时，保存该章节为阅读记录
        launch {
            // Only a positive chapterNo seeds a record here. The chapterNo == -1 case is handled
            // by the chapterList effect further down.
            if (chapterNo > 0) {
                // collectLatest reacts only to record emissions and reads the list's current value
                // at that moment. A null record that arrives before the list has loaded saves
                // nothing until the record flow emits again.
                downloadViewModel.readingRecord.collectLatest { record ->
                    val list = downloadViewModel.chapterList.value
                    if (record == null && list.isNotEmpty()) {
                        Timber.d("chapterNo > 0, read null and chapterList not empty, save chapter = $chapterNo")
                        // Falls back to the first chapter when chapterNo is not in the list.
                        val targetChapter = list.find { it.chapterNo == chapterNo } ?: list.first()
                        // A chapter without a title is stored with an empty title rather than
                        // null.
                        val chapterTitle = targetChapter.title ?: ""
                        // chapterIndex is the chapter's position in the list, not its chapterNo.
                        // For example, chapterNo 5 in a list numbered 1..10 is saved with
                        // chapterIndex 4.
                        val data = ReadingRecord(
                            bookId = novelId,
                            chapterId = targetChapter.id,
                            chapterTitle = chapterTitle,
                            chapterIndex = list.indexOf(targetChapter)
                        )
                        downloadViewModel.updateReadRecord(data)
                    }
                }
            }
        }
    }
    
    // 当组件被销毁时，保存阅读进度与阅读时长
    DisposableEffect(Unit) {
        // The Unit key creates this effect once and disposes it only when ReaderScreen leaves
        // composition. The object built below is the effect's dispose result, so its disposal runs
        // at exit.
        Timber.d("DisposableEffect")
        // enterTime is remembered once, so the recorded duration covers the whole stay on this
        // screen across recompositions.
        ReaderExitTimeRecorder(enterTime, novelDetailViewModel, readerViewModel)
    }

    // 初始化定时器，仅在青少年模式下启动
    LaunchedEffect(isTeenageMode) {
        // The loop is keyed on isTeenageMode, so it is cancelled when the flag turns false or the
        // screen is removed. The limit is polled every 5000 ms.
        if (isTeenageMode) {
            // 启动一个定时检查任务，每5秒检查一次
            while (true) {
                // 检查是否超过使用时间限制
                if (TeenageModeHelper.isTimeExceeded()) {
                    // 显示提醒
                    ToastUtils.showToastError(ContextUtils.getAppContext(), R.string.teen_mode_time_limit_reached)
                    
                    // 返回到密码输入页面
                    navController.popBackStack()
                    // The reader is popped first, so the password page opens in its place with the
                    // "UNLOCK_TIME" route argument. The break that follows stops the loop, so the
                    // toast and navigation happen once.
                    navController.navigate(Screen.TeenagePassword.createRoute("UNLOCK_TIME"))
                    break
                }
                // 每5秒检查一次
                delay(5000)
            }
        }
    }

    LaunchedEffect(novelId) {
    }
    
    // 初始化屏幕亮度到上次保存的值
    LaunchedEffect(activity) {
        if (activity != null) {
            // Runs only with a non-null activity and runs again if the resolved activity changes.
            readerViewModel.initializeBrightness(activity)
        }
    }
    
    // 根据阅读背景色设置状态栏颜色及图标明暗
    val inDarkMode = readPageConfig.isDarkMode
    // The background colour is also a key of the status bar effect below, so a theme change
    // recolours the status bar.
    val bgColor = Color(readPageConfig.backgroundColor)

    // Also keyed on menuState, so the status bar colour and icon style are applied again each time
    // a menu opens or closes.
    LaunchedEffect(menuState, inDarkMode, bgColor) {
        if (activity != null) {
            // 使用AndroidX WindowCompat设置状态栏
            val window = activity.window
            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
            
            // 获取背景色并转换为Android颜色
            val argbColor = bgColor.toArgb()
            window.statusBarColor = argbColor
            
            // 根据背景色亮度调整状态栏图标颜色
            val isLightBackground = android.graphics.Color.luminance(argbColor) >= 0.5f
            // The 0.5 cutoff picks the icon colour. White (luminance 1.0) gives light status bars
            // with dark icons, and black (luminance 0.0) gives light icons.
            windowInsetsController.isAppearanceLightStatusBars = isLightBackground
        }
    }

    // 监听章节列表和定位信息，确保数据加载完成后再执行跳转
    LaunchedEffect(chapterList, pendingSeekChapterId) {
        // All three must hold. For example, after a bottom-menu unlock of chapter id "c7" with the
        // list loaded, the effect proceeds; a dialog opened from the text has needSeekToChapter
        // false and skips the seek.
        if (needSeekToChapter && pendingSeekChapterId != null && chapterList.isNotEmpty()) {
            // 查找目标章节的索引，而不是使用ID作为位置
            val targetChapterIndex = chapterList.indexOfFirst { it.id == pendingSeekChapterId }
            // An id not found in the list leaves pendingSeekChapterId set, so the check runs again
            // on the next chapterList change.
            if (targetChapterIndex != -1) {
                // A target not yet marked unlocked also keeps the pending id, so a later
                // chapterList update carrying unlocked = true can still trigger the jump.
                val targetChapter = chapterList[targetChapterIndex]
                // 检查章节是否已解锁，只有解锁的章节才需要跳转
                if (targetChapter.unlocked == true) {
                    // 延迟300ms后再执行定位
                    delay(300)
                    // The seek uses the list position, not the id. If chapterList or the id
                    // changes during the 300 ms delay, the effect restarts and this pending seek
                    // is cancelled.
                    readerViewModel.seekToChapter(targetChapterIndex)
                    // 重置定位信息，避免重复定位
                    pendingSeekChapterId = null
                }
            }
        }
    }

    // 监听chapterList数据变化，确保数据加载完毕后执行相关操作
    LaunchedEffect(chapterList) {
        // Runs on every chapterList emission, including the first empty one.
        Timber.d("LaunchedEffect chapterList = ${chapterList.size}, chapterNo = $chapterNo")
        // With chapterNo == -1, the reading record is fetched again each time a non-empty list
        // arrives, so the resume position is read after chapters exist.
        if (chapterList.isEmpty()) return@LaunchedEffect
        
        // 只有在chapterNo == -1时才处理读取记录
        if (chapterNo == -1) {
            // 从上次读到的章节开始加载
            // 重新获取阅读记录，确保数据最新
            downloadViewModel.getReadRecord(novelId)
        }
    }

    // The outer Box lets the eye-care tint be drawn over the whole scaffold, menus included.
    Box {
        // 应用Scaffold，用于构建页面基本结构
        AppScaffold(
            modifier = modifier,
            topBar = {

            },
            background = {
                // 阅读背景色
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(readPageConfig.backgroundColor))
                )
            }
        ) { paddingValues ->

            // 渲染阅读器页面内容
            // 检查小说信息是否有效，无效则显示错误信息
            if (currentNovelInfo == null) {
                // 显示错误信息
                val novelInfoErrorText = stringResource(R.string.toast_novel_info_error)
                // The Unit key shows the error toast once per entry into this branch, and again
                // only if the novel info becomes null after having been set.
                LaunchedEffect(Unit) {
                    ToastUtils.showToastError(novelInfoErrorText)
                }
            } else {

                // 页面主内容区域
                Box(modifier = Modifier
                    .fillMaxSize()) {

                    // 文本内容区域
                    // 使用NovelReaderCompose组件渲染小说文本内容
                    // 处理章节切换、解锁回调等逻辑
                    val touchListener = ReaderScreenTouchListener(readerViewModel, menuStateHolder)
                    // touchListener is rebuilt on each recomposition, but every instance reads the
                    // same menuStateHolder. Unlocks from the text set needSeekToChapter false.
                    NovelReaderCompose(
                        viewModel = readerViewModel,
                        downloadViewModel = downloadViewModel,
                        novelId = novelId,
                        currentNovelInfo = currentNovelInfo!!,
                        chapterList = chapterList,
                        chapterNo = chapterNo,
                        onUnlockClick = { chapter ->
                            selectedChapter = chapter
                            showUnlockDialog = true
                            needSeekToChapter = false
                        },
                        onPageTouchListener = touchListener,
                    )

                    // 添加菜单显示状态的动画效果
                    // 使用AnimatedVisibility实现平滑的菜单显示/隐藏动画
                    AnimatedVisibility(
                        visible = menuState != MenuState.HIDDEN,
                        // 淡入淡出的进入和退出动画
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        // 处理菜单点击事件，当菜单显示时拦截点击事件
                        // 防止点击菜单时触发页面其他交互
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable { return@clickable }
                        )
                    }
                    
                    // 顶部导航栏
                    // 显示小说标题、返回按钮等
                    ReaderTopBar(
                        menuState = menuState,
                        readPageConfig = readPageConfig,
                        novelInfo = currentNovelInfo!!,
                        viewModel = readerViewModel,
                        navController = navController,
                        walletViewModel = walletViewModel,
                        downloadViewModel = downloadViewModel,
                        compact = isTeenageMode,
                    )
                    
                    // 底部菜单系统
                    // 包含阅读设置、目录、章节跳转等功能
                    BottomMenuSystem(
                        menuState = menuState,
                        readPageConfig = readPageConfig,
                        novelInfo = currentNovelInfo!!,
                        viewModel = readerViewModel,
                        downloadViewModel = downloadViewModel,
                        onThemeToggle = { readerViewModel.setTheme(if (readPageConfig.theme == 0) 1 else 0) },
                        onCatalogClick = { 
                            readerViewModel.updateMenuState(MenuState.CATALOG)
                        },
                        onSettingsClick = { 
                            readerViewModel.updateMenuState(MenuState.SETTINGS)
                        },
                        onBackToChapterControl = { 
                            readerViewModel.updateMenuState(MenuState.CHAPTER_CONTROL)
                        },
                        onItemClick = { chapter ->

                            // 找到章节在列表中的索引并跳转
                            val chapterIndex = chapterList.indexOfFirst { it.id == chapter.id }
                            if (chapterIndex >= 0) {
                                // An unknown chapter falls back to index 0, the first chapter in
                                // the list, and the menu is hidden in either case.
                                readerViewModel.seekToChapter(chapterIndex)
                            } else {
                                // 如果在章节列表中找不到，设置为0
                                readerViewModel.seekToChapter(0)
                            }
                            // 跳转后退出菜单状态
                            readerViewModel.updateMenuState(MenuState.HIDDEN)
                        },
                        onUnlockClick = { chapter ->
                            selectedChapter = chapter
                            showUnlockDialog = true
                            needSeekToChapter = true
                            readerViewModel.updateMenuState(MenuState.HIDDEN)
                        },
                        onHideMenu = { readerViewModel.updateMenuState(MenuState.HIDDEN) }

                    )


                }

            }

        }
        
        // 护眼模式遮罩效果，在AppScaffold外部渲染
        if (readPageConfig.eysMode) {
            // A yellow layer at 10% alpha, drawn last so it tints everything above the page
            // background.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF5D34F).copy(alpha = 0.1f))
            )
        }
    }
    
    // 章节解锁对话框
    ChapterUnlockDialog(
        visible = showUnlockDialog,
        info = selectedChapter,
        onDismiss = {
            showUnlockDialog = false
            selectedChapter = null
        },
        onConfirm = { chapter ->
            // 解锁章节的回调
            novelDetailViewModel.unlockChapter(chapter) { success ->
                if (success) {
                    // 章节解锁成功，更新钱包信息
                    if (AppReviewMode.shouldShowWalletBalance()) {
                        // As at startup, the balance is refreshed only when review mode allows it
                        // to be shown.
                        walletViewModel.getWalletInfo()
                    }
                    // The dialog closes only on success and stays open after a failed unlock. The
                    // seek id is set inside the updateChapter callback, after the chapter has been
                    // updated.
                    showUnlockDialog = false
                    // 使用 updateChapter 方法更新章节信息
                    downloadViewModel.updateChapter(chapter.copy(unlocked = true)) {
                        // 章节解锁成功后，更新定位信息，触发LaunchedEffect执行跳转
                        pendingSeekChapterId = chapter.id
                    }
                }
            }
        }
    )
}
