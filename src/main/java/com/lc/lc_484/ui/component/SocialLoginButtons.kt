/*
 * Shows a centred row of third-party login icons: the Google icon when AppChannel.isGoogle() is
 * true, otherwise WeChat, Douyin and Weibo. Each click first checks the agreement flag and shows a
 * toast if it is not set, then calls the matching AuthViewModel login method. Douyin's auth code
 * arrives later through EventBus and is exchanged with loginByToken. Once loginResult becomes
 * non-null, the caller's onLoginSuccess runs, or the app navigates to the main screen if no
 * callback was given.
 */
package com.lc.lc_484.ui.component

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.findActivity
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.Event
import com.lc.lc_484.utils.EventBus
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AuthViewModel

/**
 * 社交登录按钮
 */
@Composable
fun SocialLoginButtons(
    modifier: Modifier = Modifier,
    agreed: Boolean = false,
    viewModel: AuthViewModel = hiltViewModel<AuthViewModel>(),
    onLoginSuccess: (() -> Unit)? = null  // 登录成功回调
) {
    val context = LocalContext.current
    // This can be null; each click handler then does nothing, after the agreement check has
    // already passed.
    val currentActivity = context.findActivity()
    val navController = LocalNavController.current

    val loginResult by viewModel.loginResult.collectAsStateWithLifecycle()

    // 监听抖音授权结果并用授权码登录
    LaunchedEffect(Unit) {
        // The Unit key starts this collector once per composition and cancels it when the button
        // row leaves composition, so Douyin results are only handled while the row is shown.
        EventBus.events.collect { event ->
            if (event is Event.DouyinLogin) {
                // The auth code delivered by the event is exchanged for a login, with "DOUYIN" as
                // the provider tag.
                viewModel.loginByToken("DOUYIN", event.authCode)
            }
        }
    }
    // This is keyed on loginResult, so it reruns only when the result changes; the null value does
    // nothing.
    LaunchedEffect(loginResult) {
        if (loginResult != null) {
            if (onLoginSuccess != null) {
                onLoginSuccess()
            } else {
                // Navigation is the fallback, used only when the caller supplied no callback.
                navController.navigate(Screen.Main.route)
            }
        }
    }

    // spacedBy with CenterHorizontally keeps the icons grouped in the middle with a 44dp gap, so
    // two icons are 44dp apart rather than pushed to the edges.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(44.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if(AppChannel.isGoogle()){
            SocialLoginButton(
                icon = R.mipmap.ic_login_google,
                description = stringResource(R.string.desc_login_google),
                onClick = {
                    if (!checkAgreement(context, agreed)) return@SocialLoginButton
                    currentActivity?.let {
                        // At this point agreed is always true because checkAgreement passed, and
                        // the Activity is required only to be non-null; it is not passed on.
                        viewModel.loginByGoogle(agreed)
                    }
                }
            )
        }else{
            // 微信登录
            SocialLoginButton(
                icon = R.mipmap.ic_login_wx,
                description = stringResource(R.string.desc_login_wechat),
                onClick = {
                    if (!checkAgreement(context, agreed)) return@SocialLoginButton
                    currentActivity?.let {
                        viewModel.loginByWeiXin(it)
                    }
                }
            )
            // 抖音登录
            SocialLoginButton(
                icon = R.mipmap.ic_login_dy,
                description = stringResource(R.string.desc_login_douyin),
                onClick = {
                    if (!checkAgreement(context, agreed)) return@SocialLoginButton
                    currentActivity?.let {
                        viewModel.loginByDouyin(it)
                    }
                }
            )

            // 微博登录
            SocialLoginButton(
                icon = R.mipmap.ic_login_wb,
                description = stringResource(R.string.desc_login_weibo),
                onClick = {
                    if (!checkAgreement(context, agreed)) return@SocialLoginButton
                    currentActivity?.let {
                        viewModel.loginByWeibo(it)
                    }
                }
            )
        }

    }
}

/**
 * 检查是否同意协议
 * @return true 已同意，可以继续；false 未同意，应该终止
 */
private fun checkAgreement(context: Context, isAgreed: Boolean): Boolean {
    // A Toast is shown only on the refusal path, and the result simply mirrors isAgreed.
    return if (isAgreed) {
        true
    } else {
        ToastUtils.showToast(context, R.string.login_agree_policy_toast)
        false
    }
}

/**
 * 单个社交登录按钮
 */
@Composable
private fun SocialLoginButton(
    @DrawableRes icon: Int,
    description: String,
    onClick: () -> Unit
) {
    // Because clickable comes before padding, the touch area includes the padding: 40dp icon plus
    // 8dp on each side makes a 56dp target.
    Box(
        modifier = Modifier
            .clickable { onClick() }
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The localized description becomes the accessibility label for this image-only button.
        Image(
            painter = painterResource(id = icon),
            contentDescription = description,
            modifier = Modifier.size(40.dp),
        )
    }
}
