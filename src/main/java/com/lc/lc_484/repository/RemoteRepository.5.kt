package com.lc.lc_484.repository

import com.lc.lc_484.model.request.CreateRechargeOrderParam
import com.lc.lc_484.model.request.CreateWithdrawOrderParam
import com.lc.lc_484.model.request.GooglePayVerifyParam
import com.lc.lc_484.model.response.ApiResponse
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.RechargeOrderResult
import com.lc.lc_484.model.response.RechargeTemplate
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.model.response.WalletRecordListInfo
import com.lc.lc_484.model.response.WithdrawOrderResult
import com.lc.lc_484.model.response.WithdrawTemplate
import com.lc.lc_484.network.api.ApiService

/**
 * Every method is a single apiService call wrapped in safeApiCall, so all results come back
 * through the same wrapper and must be called from a coroutine.
 */
class RemoteRepository(private val apiService: ApiService) : BaseRepository() {

    suspend fun doShare()=safeApiCall { apiService.doShare() }

    // ==================== 预约 ====================
    suspend fun doReservation() = safeApiCall { apiService.doReservation() }

    // ==================== 打赏 ====================
    suspend fun getDonateConf() = safeApiCall { apiService.getDonateConf() }
    /**
     * Both ids are Strings passed by position, so swapping authorId and novelId still compiles but
     * sends each value in the other's slot.
     */
    suspend fun postDonate(authorId: String, novelId: String) = safeApiCall { apiService.postDonate(authorId, novelId) }

    // ==================== 钱包 ====================
    suspend fun getWallet(): ApiResponse<WalletInfo> = safeApiCall { apiService.getWallet() }

    /**
     * @param type 记录类型
     */
    suspend fun getWalletRecordList(type: String, pageNo: Int = 1, pageSize: Int = 10): ApiResponse<PageListInfo<WalletRecordListInfo>> = safeApiCall {
        // With the defaults this asks for page 1 with 10 records per page; pageNo and pageSize go
        // to the service unchanged.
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

}
