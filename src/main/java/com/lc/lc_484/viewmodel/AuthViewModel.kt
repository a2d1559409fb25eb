/*
 * Drives sign-in and account actions. Each login route (one-tap phone token, SMS code, test
 * account, WeChat, Douyin, Weibo, Google) builds a LoginParam and hands it to login, which calls
 * the remote repository inside launchWithLoading. When parseResponse accepts the reply, login
 * fills loginResult, pushes user info into AppStateRepository, stores the token under "tokenKey"
 * through SPUtil and marks the user logged in; clearLoginState undoes the first three of these.
 * The China-channel routes return early unless AppChannel.isGuonei(), and Google only runs when
 * isGoogle(). Each third-party SDK is prepared through ThirdSdkManager before it is called.
 */
package com.lc.lc_484.viewmodel

import android.app.Activity
import android.content.Context
import com.lc.lc_484.R
import com.lc.lc_484.ext.maskPhoneNumber
import com.lc.lc_484.model.request.LoginParam
import com.lc.lc_484.model.response.AgreementConfig
import com.lc.lc_484.model.response.LoginResult
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.sdk.ThirdSdkManager
import com.lc.lc_484.sdk.aliyun.AliPhoneNumberAuth
import com.lc.lc_484.sdk.aliyun.AliyunResult
import com.lc.lc_484.sdk.douyin.DouyinAuth
import com.lc.lc_484.sdk.wechat.WeChatAuthManager
import com.lc.lc_484.sdk.weibo.WeiboAuth
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.GoogleLoginUtils
import com.lc.lc_484.utils.PrivacyConsentManager
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.utils.ToastUtils
import com.mobile.auth.gatewayauth.TokenResultListener
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import sjj.novel.view.reader.utils.GsonUtils
import timber.log.Timber

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repository: RemoteRepository,
    val appStateRepository: AppStateRepository,
) : BaseViewModel(repository) {

    /**
     * Exposes the repository's own flow, so any screen sees changes made through
     * appStateRepository.updateUserInfo, whether they come from login, getUserInfo or
     * clearLoginState.
     */
    val userInfo = appStateRepository.userInfo

    /**
     * Only login (with the server result) and clearLoginState (back to null) write this value.
     */
    private var _loginResult = MutableStateFlow<LoginResult?>(null)
    var loginResult: StateFlow<LoginResult?> = _loginResult

    /**
     * Holds the result of the last successful getAgreementConfig call and stays null until one
     * succeeds.
     */
    private val _agreementConfig = MutableStateFlow<AgreementConfig?>(null)
    val agreementConfig: StateFlow<AgreementConfig?> = _agreementConfig.asStateFlow()

    /** Pre-cached masked phone number for instant One-Tap login display. */
    private val _maskPhoneNumber = MutableStateFlow<String?>(null)
    val maskPhoneNumber: StateFlow<String?> = _maskPhoneNumber.asStateFlow()

    /**
     * Pre-fetch masked phone number and warm up the Aliyun One-Tap SDK.
     * Only active in guonei (Chinese) channels. No-op when privacy consent
     * has not been granted.
     */
    fun preFetchMaskPhone(context: Context) {
        // Both guards return silently, so maskPhoneNumber stays null outside these channels or
        // before consent is given.
        if (!AppChannel.isGuonei()) return
        if (!PrivacyConsentManager.canUseSdks()) return
        // The login SDKs are prepared before the prefetch call, because the Aliyun helper is used
        // right after this.
        ThirdSdkManager.ensureLoginSdks(context)
        AliPhoneNumberAuth.preFetchMaskPhone(context) { number ->
            _maskPhoneNumber.value = formatDisplayPhone(number)
        }
    }

    /**
     * Returns null for null or blank input, and the callback then writes that null. A number that
     * already has '*' only gets reformatted, for example "138****5678" becomes "138 **** 5678".
     * Any other number is masked first and then goes through the same regex.
     */
    private fun formatDisplayPhone(number: String?): String? {
        if (number.isNullOrBlank()) return null
        return if (number.contains('*')) {
            // The regex needs three digits, a run of stars, then four digits. Input of any other
            // shape is returned unchanged by replace.
            number.replace(Regex("(\\d{3})\\*+(\\d{4})"), "$1 **** $2")
        } else {
            maskPhoneNumber(number, 3, 6, '*').replace(Regex("(\\d{3})\\*+(\\d{4})"), "$1 **** $2")
        }
    }

    /** 一键登录 */
    fun loginByOnKey(context: Context) {
        if (!AppChannel.isGuonei()) return
        ThirdSdkManager.ensureLoginSdks(context)
        // The result arrives through the listener. This method returns before any token is known.
        AliPhoneNumberAuth.getLoginToken(context, object : TokenResultListener {
            override fun onTokenSuccess(json: String?) {
                Timber.d("loginByOnKey onTokenSuccess hasResult = ${json != null}")
                json?.let {
                    val result = GsonUtils.fromJson(it, AliyunResult::class.java)
                    // Only code "600000" counts as success. The token is then asserted non-null
                    // and sent with type "PHONE_ONE", so loginByToken closes the one-tap page once
                    // the server accepts it.
                    if (result?.code == "600000") {
                        loginByToken("PHONE_ONE", result.token!!)
                    } else {
                        // Shows the SDK's own message when the JSON parses with a msg, and a
                        // fallback string otherwise.
                        ToastUtils.showToast(result?.msg ?: ContextUtils.appContext.getString(R.string.error_token_info_wrong))
                    }
                } ?: run {
                    ToastUtils.showToast(ContextUtils.appContext.getString(R.string.error_token_info_failed))
                }
            }

            override fun onTokenFailed(json: String?) {
                Timber.d("loginByOnKey onTokenFailed $json")
                // On failure the message comes from the parsed JSON when there is one; both null
                // paths end in the same fallback toast.
                json?.let {
                    val result = GsonUtils.fromJson(it, AliyunResult::class.java)
                    ToastUtils.showToast(result?.msg ?: ContextUtils.appContext.getString(R.string.error_msg_info_failed))
                } ?: run {
                    ToastUtils.showToast(ContextUtils.appContext.getString(R.string.error_msg_info_failed))
                }
            }
        })
    }

    fun loginByTest() {
        // Sends fixed test credentials through the same login path as a real phone login.
        val loginParam = LoginParam(loginType = "TEST", phoneNumber = "10000000000", verifyCode = "888888")
        login(loginParam)
    }

    fun loginByPhone(
        phone: String,
        verifyCode: String
    ) {
        val loginParam = LoginParam(loginType = "PHONE_CODE", phoneNumber = phone, verifyCode = verifyCode)
        login(loginParam)
    }

    /**
     * The third-party token goes in authCode. The callback runs only after a successful reply, and
     * closing the one-tap page applies only to "PHONE_ONE".
     */
    fun loginByToken(loginType: String, token: String) {
        val loginParam = LoginParam(authCode = token, loginType = loginType)
        login(loginParam, callback = {
            if (loginType == "PHONE_ONE") {
                AliPhoneNumberAuth.quitLoginPage()
            }
        })
    }

    /**
     * Links another sign-in method to the current account. onSuccess is called only when
     * parseResponse accepts the reply, after the one-tap page has been closed for "PHONE_ONE".
     */
    fun bindThirdAuth(loginType: String, token: String, onSuccess: () -> Unit) {
        launchWithLoading {
            val response = repository.bindThirdAuth(loginType, token)
            if (parseResponse(response)) {
                if (loginType == "PHONE_ONE") {
                    AliPhoneNumberAuth.quitLoginPage()
                }
                onSuccess()
            }
        }
    }

    /**
     * onSuccess is invoked only when parseResponse accepts the unbind reply.
     */
    fun unbindThirdAuth(loginType: String, onSuccess: () -> Unit) {
        launchWithLoading {
            val response = repository.unbindThirdAuth(loginType)
            if (parseResponse(response)) {
                onSuccess()
            }
        }
    }

    /**
     * Order on success: callback, then loginResult, user info, token and the logged-in flag. The
     * token is saved only when the result carries one, but the flag is set to true either way.
     */
    fun login(loginParam: LoginParam, callback: () -> Unit = {}) {
        launchWithLoading {
            val response = repository.login(loginParam)
            if (parseResponse(response)) {
                callback()
                _loginResult.value = response.result
                appStateRepository.updateUserInfo(response.result?.userInfo)
                response.result?.token?.let { addToken(token = it) }
                updateLoggedInStatus(true)
            }
        }
    }

    fun sendVerificationCode(
        phoneText: String,
        onResult: (Boolean) -> Unit
    ) {
        launchWithLoading {
            // onResult receives the parseResponse outcome, true or false.
            val response = repository.sendSmsCode(phoneText, "1")
            onResult(parseResponse(response))
        }
    }

    /**
     * Only reports the server outcome. Local token and user state are left for the caller to
     * clear.
     */
    fun logout(onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val response = repository.logout()
            onResult(parseResponse(response))
        }
    }

    fun getUserInfo() {
        launchWithLoading {
            val response = repository.getUserInfo()
            if (parseResponse(response)) {
                // Replaces the shared user info only after a successful reply.
                appStateRepository.updateUserInfo(response.result)
            }
        }
    }

    fun deleteUser(onResult: (Boolean) -> Unit) {
        launchWithLoading {
            val response = repository.deleteUser()
            // Local state is cleared only after the server confirms. When parseResponse rejects
            // the reply, onResult is not called at all.
            if (parseResponse(response)) {
                clearLoginState()
                onResult(true)
            }
        }
    }

    /**
     * Clears the result, the user info and the stored token, but leaves the logged-in flag
     * unchanged; use updateLoggedInStatus for that.
     */
    fun clearLoginState() {
        _loginResult.value = null
        appStateRepository.updateUserInfo(null)
        removeToken()
    }

    /**
     * addToken and removeToken share the "tokenKey" key in SPUtil.
     */
    fun addToken(token: String) {
        SPUtil.getInstance().put("tokenKey", token)
    }

    fun removeToken() {
        SPUtil.getInstance().remove("tokenKey")
    }

    fun loginByWeiXin(context: Activity) {
        if (!AppChannel.isGuonei()) return
        ThirdSdkManager.ensureWeChat(context)
        // A success sends the returned code as a "WECHAT" token. A failure shows the throwable's
        // message or a fallback string.
        WeChatAuthManager.login { result ->
            result.onSuccess { tokenInfo -> loginByToken("WECHAT", tokenInfo.code) }
            result.exceptionOrNull()?.let { throwable ->
                ToastUtils.showToastError(throwable.message ?: context.getString(R.string.account_wechat_login_failed))
            }
        }
    }

    fun loginByDouyin(context: Activity) {
        if (!AppChannel.isGuonei()) return
        ThirdSdkManager.ensureDouyin(context)
        // Only starts the Douyin authorization; no result is handled in this method.
        DouyinAuth.auth(context)
    }

    fun loginByWeibo(context: Activity) {
        if (!AppChannel.isGuonei()) return
        ThirdSdkManager.ensureWeibo(context)
        WeiboAuth.auth(context, object : WbAuthListener {
            override fun onComplete(token: Oauth2AccessToken?) {
                Timber.d("auth onComplete hasToken = ${token != null}")
                // A null token shows an error toast. Otherwise the access token is asserted
                // non-null and sent as "WEIBO".
                token ?.let {
                    loginByToken("WEIBO", it.accessToken!!)
                } ?: run {
                    ToastUtils.showToastError(ContextUtils.appContext.getString(R.string.error_auth_empty))
                }
            }

            override fun onError(err: UiError?) {
                Timber.d("auth onError err = $err")
                // Picks errorMessage first, then errorDetail, then a generic string.
                ToastUtils.showToastError(err?.errorMessage ?: err?.errorDetail ?: ContextUtils.appContext.getString(R.string.error_auth_failed))
            }

            override fun onCancel() {
                Timber.d("auth onCancel ")
                ToastUtils.showToastError(ContextUtils.appContext.getString(R.string.error_user_cancelled))
            }
        })
    }

    fun loginByGoogle(isAgreed: Boolean) {
        if (!AppChannel.isGoogle()) {
            return
        }
        // The agreement check comes after the channel check, so non-Google builds return without a
        // toast.
        if (!isAgreed) {
            ToastUtils.showToast(ContextUtils.appContext, R.string.login_agree_policy_toast)
            return
        }
        GoogleLoginUtils.launchLogin(
            onSuccess = { account ->
                if (account.idToken.isNullOrEmpty()) {
                    Timber.d("loginByGoogle token is null or empty")
                    ToastUtils.showToast("token is empty")
                    return@launchLogin
                }
                loginByToken("GOOGLE", account.idToken!!)
            },
            onError = { error, msg ->
                ToastUtils.showToast("${msg}(${error})")
            }
        )
    }

    fun updateLoggedInStatus(loggedIn: Boolean) {
        Timber.d("updateLoggedInStatus loggedIn = $loggedIn")
        appStateRepository.updateLoggedInStatus(loggedIn)
    }

    fun fetchReviewConfig() {
        // Runs without the loading indicator and checks isSuccess directly instead of
        // parseResponse. Exceptions are only logged, and a null hidePayment is passed through
        // unchanged.
        launchWithLoading(showLoading = false) {
            try {
                val response = repository.getReviewConfig()
                if (response.isSuccess) {
                    appStateRepository.updateHidePaymentFromServer(response.result?.hidePayment)
                }
            } catch (e: Exception) {
                Timber.e(e, "fetchReviewConfig failed")
            }
        }
    }

    /**
     * 拉取小说屏蔽开关配置并更新 AppStateRepository。
     */
    suspend fun fetchHideNovelSwitch() {
        // As a suspend function it runs in the caller's coroutine. Failures are logged and the
        // stored switch is left as it was.
        try {
            val response = repository.getHideNovelSwitchConfig()
            if (response.isSuccess) {
                appStateRepository.updateHideNovelSwitchFromServer(response.result?.configValue)
            }
        } catch (e: Exception) {
            Timber.e(e, "fetchHideNovelSwitch failed")
        }
    }

    fun getAgreementConfig(type: String, onSuccess: () -> Unit = {}) {
        launchWithLoading {
            // The type string is passed to the server unchanged. onSuccess runs only after
            // agreementConfig has been updated.
            val response = repository.getAgreementConfig(type)
            if (parseResponse(response)) {
                _agreementConfig.value = response.result
                onSuccess()
            }
        }
    }

    fun getWxAccessTokenByCode(code: String) {
    }

    fun getWxAuthToken(context: Context) {
    }

}
