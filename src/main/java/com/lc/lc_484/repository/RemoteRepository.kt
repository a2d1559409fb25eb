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

// Suspend functions that send account, profile, verification, upload, teen-mode
// and third-party binding requests through the API service.
class RemoteRepository @Inject constructor(
    private val apiService: ApiService
) : BaseRepository() {

    // 登录注册
    suspend fun login(loginParam: LoginParam) =
        safeApiCall { apiService.login(loginParam) }

    /**
     * These functions declare no return type, so each one returns whatever type safeApiCall
     * infers; changing safeApiCall changes every caller's result type.
     */
    suspend fun logout() =
        safeApiCall { apiService.logout() }

    /**
     * Both arguments are Strings and pass to the API in this order, so swapping them still
     * compiles but sends the wrong values.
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
     * Takes the UserUpdateParam request model, not the UserInfo response model, despite the
     * parameter name.
     */
    suspend fun updateUserInfo(userInfo: UserUpdateParam) =
        safeApiCall { apiService.updateUserInfo(userInfo) }

    /**
     * Takes no user id, so the target account is not chosen here.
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
}
