/*
 * Hosts the app's main tabbed area: an inner NavHost switches between tab screens, and a floating
 * BottomNavigationBar drives it, while the outer navController is used only to leave for login or
 * teenage-mode setup. The current inner route is the shared state that most logic reads. It
 * decides whether the drama tab is active, which sets the black background and dark-styled
 * navigation bar, whether a hidden drama tab must be left, and when the hide-novel switch is
 * fetched. On each resume a tab route stored in SPUtil is consumed and opened, and back presses
 * exit only on a quick second press.
 */
package com.lc.lc_484.ui.page

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lc.lc_484.R
import com.lc.lc_484.sdk.ThirdSdkManager
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.BottomNavigationBar
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.bottomNavigationBarContentPadding
import com.lc.lc_484.ui.component.collectShouldShowDrama
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.page.tab.HomeScreen
import com.lc.lc_484.ui.page.tab.MineScreen
import com.lc.lc_484.ui.page.tab.NovelScreen
import com.lc.lc_484.ui.page.tab.SquareScreen
import com.lc.lc_484.ui.page.tab.TabPlayletCenterScreen
import com.lc.lc_484.ui.page.tab.VideoTabScreen
import com.lc.lc_484.ui.page.tab.video_tab.TheaterTab
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AstrolabeViewModel
import com.lc.lc_484.viewmodel.AuthViewModel
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.HomeViewModel
import com.lc.lc_484.viewmodel.MineViewModel
import com.lc.lc_484.viewmodel.NoticeViewModel
import com.lc.lc_484.viewmodel.NovelViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The passed navController is the app-level controller for leaving this screen. Tab navigation
 * uses the separate controller created below, so tab routes never reach the outer back stack.
 */
@Composable
fun MainScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    novelViewModel: NovelViewModel,
    squareViewModel: CommentViewModel,
    mineViewModel: MineViewModel,
    noticeViewModel: NoticeViewModel,
    astrolabeViewModel: AstrolabeViewModel,
    videoViewModel: VideoViewModel,
    authViewModel: AuthViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // This controller owns only the tab destinations. Its current route feeds the bar highlight
    // and every effect keyed on currentRoute.
    val mainNavController = rememberNavController()
    val backStackEntry by mainNavController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    // A value of 0 makes the first press compare against the epoch, so the difference is far above
    // 2000 and the first press always shows the toast.
    var backPressedTime by remember {
        mutableLongStateOf(0L)
    }
    var showTeenageDialog by remember { mutableStateOf(false) }
    // 剧的显示
    val shouldShowDrama = collectShouldShowDrama()
    val spUtil = SPUtil.getInstance()

    var isEditMode by remember { mutableStateOf(false) }

    // The flag is written as soon as the dialog is scheduled, not when it is dismissed. The
    // teenage prompt therefore appears at most once per install, even if the app is closed while
    // it is open.
    LaunchedEffect(Unit) {
        ThirdSdkManager.ensureTencentPlayer(context)
        // 青少年模式提示
        if (spUtil.get("teenDialogShown", false) != true) {
            showTeenageDialog = true
            spUtil.put("teenDialogShown", true)
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer captures shouldShowDrama, so the effect is keyed on it and re-registered
    // whenever it changes. Because LifecycleRegistry replays events up to the current state on
    // addObserver, registering while already resumed also delivers ON_RESUME, so a pending tab is
    // also consumed right away.
    DisposableEffect(lifecycleOwner, mainNavController, shouldShowDrama) {
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                val targetRoute = spUtil.get("pendingMainTab", "")
                if (targetRoute.isNullOrEmpty()) return@LifecycleEventObserver

                // The stored route is cleared before navigating, so each request is consumed by
                // exactly one resume.
                spUtil.put("pendingMainTab", "")
                // For example, a pending drama route while drama is hidden resolves to the home
                // route, so the app never lands on a tab whose content is suppressed.
                val safeRoute = if (!shouldShowDrama && targetRoute == Screen.Drama.route) {
                    Screen.Home.route
                } else {
                    targetRoute
                }
                // These are the same options the bottom bar uses. The back stack is popped to
                // nothing and holds one tab, and each tab's saved state is restored when it is
                // revisited.
                mainNavController.navigate(safeRoute) {
                    launchSingleTop = true
                    popUpTo(mainNavController.graph.startDestinationId) {
                        inclusive = true
                        saveState = true
                    }
                    restoreState = true
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val navBarPadding = bottomNavigationBarContentPadding()

    // Both conditions are required, because a stale drama route can remain for a frame after drama
    // becomes hidden; the effect below then moves away from it.
    val isDramaTab = shouldShowDrama && currentRoute == Screen.Drama.route

    // Leave the drama tab once it may no longer be shown
    LaunchedEffect(shouldShowDrama, currentRoute) {
        // Edit mode is reset so the bottom bar and content padding come back on the home tab.
        // Popping drama inclusively keeps it out of the back stack.
        if (!shouldShowDrama && currentRoute == Screen.Drama.route) {
            isEditMode = false
            mainNavController.navigate(Screen.Home.route) {
                popUpTo(Screen.Drama.route) {
                    inclusive = true
                }
                launchSingleTop = true
            }
        }
    }

    // Keyed on isDramaTab, so it reruns on entering or leaving drama. The old effect's onDispose
    // first restores light navigation bar styling before the new value is applied. With a
    // non-Activity context nothing is changed.
    DisposableEffect(isDramaTab) {
        val activity = context as? Activity
        val window = activity?.window
        if (window != null) {
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.isAppearanceLightNavigationBars = !isDramaTab
        }
        onDispose {
            if (window != null) {
                WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
            }
        }
    }

    // rememberSaveable keeps the fetch gate across configuration changes. The job handle uses
    // plain remember because a Job cannot be saved.
    var shouldFetchSwitch by rememberSaveable { mutableStateOf(true) }
    var switchFetchingJob by remember { mutableStateOf<Job?>(null) }

    // Fetch the switch once after leaving the home tab; returning to home allows the next fetch
    LaunchedEffect(currentRoute) {
        if (currentRoute != null && currentRoute != Screen.Home.route) {
            if (!shouldFetchSwitch) return@LaunchedEffect
            shouldFetchSwitch = false
            val job = switchFetchingJob
            if (job == null || !job.isActive) {
                // The job is launched in this effect's scope, so it is cancelled when currentRoute
                // changes again. The isActive check stops a second concurrent fetch.
                switchFetchingJob = launch { authViewModel.fetchHideNovelSwitch() }
            }
        } else {
            shouldFetchSwitch = true
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(if (isDramaTab) Black else Color.Transparent)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Main content with bottom padding
        NavHost(
            navController = mainNavController,
            startDestination = Screen.Home.route,
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = if (isEditMode) 0.dp else navBarPadding)
        ) {
            composable(Screen.Home.route) {
                HomeScreen(
                    modifier = Modifier.fillMaxSize(),
                    viewModel = homeViewModel
                )
            }
            composable(Screen.Drama.route) {
                // When drama is hidden this destination renders nothing until the effect above
                // redirects to home.
                if (!shouldShowDrama) return@composable
                VideoTabScreen(
                    modifier = Modifier.fillMaxSize(),
                    videoViewModel = videoViewModel,
                    onEditModeChange = { isEditMode = it }
                )
            }
            composable(Screen.Novel.route) {
                NovelScreen(modifier = Modifier.fillMaxSize(), model = novelViewModel)
            }
            composable(Screen.TabPlayletCenter.route) {
                TabPlayletCenterScreen(modifier = Modifier.fillMaxSize(), viewModel = videoViewModel)
            }
            composable(Screen.Theater.route) {
                TheaterTab(modifier = Modifier.fillMaxSize(), viewModel = videoViewModel, commentViewModel = squareViewModel)
            }
            composable(Screen.Square.route) {
                SquareScreen(modifier = Modifier.fillMaxSize(), model = squareViewModel)
            }
            composable(Screen.Mine.route) {
                MineScreen(
                    modifier = Modifier.fillMaxSize(),
                    viewModel = mineViewModel, noticeViewModel = noticeViewModel
                )
            }
        }

        // Floating bottom navigation - 编辑模式下隐藏
        if (!isEditMode) {
            // The bar receives showDrama so the drama tab entry matches the destination guard
            // above.
            BottomNavigationBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                currentRoute = currentRoute,
                showDrama = shouldShowDrama,
                onTabChange = { route ->
                    mainNavController.navigate(route) {
                        launchSingleTop = true
                        popUpTo(mainNavController.graph.startDestinationId) {
                            inclusive = true
                            saveState = true
                        }
                        restoreState = true
                    }
                },
                onLoginClick = {
                    navController.navigate(Screen.Login.route) {
                        popUpTo(0) {
                            inclusive = true
                        }
                    }
                }
            )
        }
    }

    // The tab back stack holds one entry, so this handler decides every back press here. For
    // example, presses at 0 ms and 1500 ms finish the activity, while 0 ms and 2500 ms show the
    // toast again and restart the window.
    BackHandler {
        val currentTime = System.currentTimeMillis()
        if (currentTime - backPressedTime < 2000) {
            // 两次返回间隔小于2秒，退出应用
            (context as? Activity)?.finish()
        } else {
            // 第一次按返回，显示提示并记录时间
            ToastUtils.showToastError(context, R.string.toast_exit_confirm)
            backPressedTime = currentTime
        }
    }

    // Shown only while showTeenageDialog is true. Any dismissal just hides it, because the shown
    // flag is already persisted.
    SimpleCenterDialog(
        visible = showTeenageDialog,
        onDismiss = {
            showTeenageDialog = false
        },
        config = DialogConfig(horizontalPadding = 40.dp)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.teen_mode_dialog_title),
                style = AppTypography.black3TextStyle.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W600
                )
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(R.string.teen_mode_dialog_content),
                style =  AppTypography.gray6TextStyle.copy(fontSize = 14.sp),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The dialog is closed before navigating so it is not left visible when this screen is
            // recomposed on return. The password route is built with the "SET" argument.
            Text(
                text = stringResource(R.string.teen_mode_enable) + ">",
                style = AppTypography.brownTextStyle.copy(fontSize = 14.sp),
                modifier = Modifier.clickable(
                                ) {
                                    showTeenageDialog = false
                                    navController.navigate(Screen.TeenagePassword.createRoute("SET"))
                                }
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Confirming only hides the dialog. Teenage mode is left off unless the link above is
            // used.
            ConfirmButton(
                modifier = Modifier.fillMaxWidth().height(44.dp),
                onClick = { showTeenageDialog = false },
                text = stringResource(R.string.action_i_know)
            )
        }
    }
}
