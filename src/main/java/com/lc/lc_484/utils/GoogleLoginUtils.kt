/*
 * Wraps Google Sign-In in one process-wide object: init registers a launcher on the activity, and
 * launchLogin stores the callbacks and launches the sign-in intent. The launcher's result goes to
 * handleSignInResult, which calls the stored success or error callback. init must run before
 * launchLogin, and a later launchLogin replaces the earlier callbacks.
 */
package com.lc.lc_484.utils

import android.app.Activity
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import timber.log.Timber

object GoogleLoginUtils {
    /**
     * Set only by init and cleared by onDestroy; while it is null, launchLogin only logs and
     * launches nothing.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null
    private var currentActivity: ComponentActivity? = null
    /**
     * The defaults do nothing, so a result that arrives before any launchLogin call reaches no
     * caller.
     */
    private var onLoginSuccess: (GoogleSignInAccount) -> Unit = {}
    private var onLoginFail: (Int, String) -> Unit = { _, _ -> }
    // 在 Activity.onCreate() 中调用
    fun init(activity: ComponentActivity) {
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why init belongs in onCreate.
        currentActivity = activity
        // 初始化 ActivityResultLauncher
        loginLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Any result carrying data reaches handleSignInResult. A result without data only
                // logs, and neither callback runs.
                result.data?.let {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(it)
                    handleSignInResult(task)
                } ?: Timber.d("登录取消或数据为空")
            } else {
                Timber.d("登录失败，resultCode: ${result.resultCode}")
                // Decoding the data of a non-OK result lets onLoginFail receive the ApiException
                // status code; without data, neither callback runs in this branch either.
                result.data?.let { handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(it)) }
            }
        }
    }

    // 启动登录
    fun launchLogin(onSuccess: (GoogleSignInAccount) -> Unit, onError: (Int, String) -> Unit) {
        this.onLoginSuccess = onSuccess
        this.onLoginFail = onError

        loginLauncher?.let { launcher ->
            // 检查当前 Activity 是否可用
            currentActivity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { activity ->
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")//web client id
                    .requestProfile()  // 用户基本信息
                    .build()

                val mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
                val signInIntent = mGoogleSignInClient.signInIntent
                launcher.launch(signInIntent)
            } ?: run {
                Timber.e("Activity 已销毁或不存在")
            }
        } ?: Timber.e("请先调用 GoogleLoginUtils.init(activity)")
    }

    // 处理登录结果
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult(ApiException::class.java) throws the task's failure as ApiException when
            // it is one, and the catch turns it into onLoginFail(statusCode, message), falling
            // back to 未知错误 when there is no message.
            val account = completedTask.getResult(ApiException::class.java)
            // 获取用户信息
            val userName = account?.displayName
            val email = account?.email
            val userId = account?.id
            Timber.d("登录成功 - 用户名: $userName, 邮箱: $email, ID: $userId")
            onLoginSuccess(account!!)
        } catch (e: ApiException) {
            // 登录失败
            when (e.statusCode) {
                12500 -> Timber.e("当前设备不支持 Google Play 服务")
                10 -> Timber.e("环境配置错误，请稍后再试 (错误码: 10)")
                12501 -> Timber.e("用户取消了登录")
                7 -> Timber.e("网络不给力，请再试一次")
                else -> Timber.e("登录失败，错误码: ${e.statusCode}")
            }
            onLoginFail(e.statusCode, e.status.statusMessage ?: "未知错误")
        }
    }

    // 清理资源
    fun onDestroy() {
        // Only the references are dropped, so init must be called again before the next
        // launchLogin.
        loginLauncher = null
        currentActivity = null
    }
}
