/*
 * Shows a full-screen splash image and holds startup until the user accepts the privacy policy,
 * then chooses the first real screen. The isPrivacyAccepted state drives both the consent dialog
 * and the key of the startup effect. Agreeing flips that state, which starts the effect, and
 * disagreeing finishes the activity. The effect loads two configs, waits out the splash delay and
 * then calls checkLoginStatus, so the route is picked only after that work is done.
 */
package com.lc.lc_484.ui.page

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.PrivacyConsentDialog
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.utils.PrivacyConsentManager
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.viewmodel.AuthViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SplashScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    authViewModel: AuthViewModel = hiltViewModel()
) {
    val activity = LocalContext.current
    // Read once per composition, so the token seen by checkLoginStatus is the one stored when this
    // screen was composed; an empty value is treated as logged out.
    val token: String = SPUtil.getInstance().get("tokenKey", "")!!
    // 导航使用 LocalNavController 提供的控制器，而不是参数
    val navController = LocalNavController.current
    
    // 隐私政策同意状态
    var isPrivacyAccepted by remember { 
        // When no consent dialog is needed, this starts as true, so the effect below proceeds on
        // first composition without waiting.
        mutableStateOf(!PrivacyConsentManager.needsConsentDialog()) 
    }
    
    // 判断是否需要显示隐私政策弹窗
    val shouldShowPrivacyDialog = !isPrivacyAccepted
    
    // 显示隐私政策弹窗
    PrivacyConsentDialog(
        showDialog = shouldShowPrivacyDialog,
        onAgree = {
            // 同意后保存状态
            PrivacyConsentManager.markAgreed()
            isPrivacyAccepted = true
        },
        onDisagree = {
            // 不同意则退出应用
            if (activity is Activity) {
                activity.finish()
            }
        }
    )

    // 当隐私政策弹窗状态变化时，继续执行后续逻辑
    LaunchedEffect(isPrivacyAccepted) {
        // 如果未同意隐私政策，直接返回，不进行后续逻辑
        if (!isPrivacyAccepted) {
            // The effect is keyed on isPrivacyAccepted, so it restarts and gets past this check
            // once onAgree sets the state to true.
            return@LaunchedEffect
        }
        
        // 同意隐私政策后，继续执行初始化逻辑
        // 使用 coroutineScope 来并行处理配置请求
        coroutineScope {
            // 加载隐藏小说入口的开关配置
            val hideSwitchJob = launch {
                authViewModel.fetchHideNovelSwitch()
            }
            // 同时加载应用审核模式配置
            authViewModel.fetchReviewConfig()
            // 展示启动图的延迟
            delay(3000)
            // 等待开关配置获取完成
            hideSwitchJob.join()
        }
        // Reached only after the scope above has returned.
        checkLoginStatus(authViewModel, token, navController)
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop scales the image to fill the whole screen and may cut off its edges.
        Image(
            painter = painterResource(R.drawable.splash_screen),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

private fun checkLoginStatus(model: AuthViewModel, token: String, navController: NavHostController) {
    // A stored value that is not a Boolean falls back to false rather than failing the cast.
    val teenModeEnabled = SPUtil.getInstance().get("teenModeEnabled", false) as? Boolean ?: false
    // For example, an empty token goes to Login even with teen mode on, while a non-empty token
    // with teen mode on goes to TeenageMain.
    val route = when {
        token.isEmpty() -> Screen.Login.route
        teenModeEnabled -> Screen.TeenageMain.route
        else -> Screen.Main.route
    }
    NavControllerUtils.navigate(navController, route, inclusive = true)
    // Logged in only for a non-empty token, and set after the navigation call.
    model.updateLoggedInStatus(token.isNotEmpty())
}
