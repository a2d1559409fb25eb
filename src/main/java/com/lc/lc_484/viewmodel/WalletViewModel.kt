/*
 * Holds the wallet screens' state and drives their server calls: the wallet, the withdraw and
 * recharge templates, a donate value and three separately paged record lists, each exposed as a
 * StateFlow or Compose state. Public actions check the UI input, call RemoteRepository inside
 * launchWithLoading, and apply a result only when parseResponse accepts it, often reloading the
 * wallet afterwards through getWalletInfo. A recharge first creates a server order, then hands it
 * to Alipay, WeChat or Google billing. Google purchase outcomes arrive through the billing
 * manager's result flow, collected from init. The current order, template and product ids are
 * internal fields set by handleRecharge for the Google path.
 */
package com.lc.lc_484.viewmodel

import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.lc.lc_484.R
import com.lc.lc_484.model.request.CreateRechargeOrderParam
import com.lc.lc_484.model.request.CreateWithdrawOrderParam
import com.lc.lc_484.model.request.GooglePayVerifyParam
import com.lc.lc_484.model.response.PageListInfo
import com.lc.lc_484.model.response.RechargeOrderResult
import com.lc.lc_484.model.response.RechargeTemplate
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.model.response.WalletRecordListInfo
import com.lc.lc_484.model.response.WithdrawOrderResult
import com.lc.lc_484.model.response.WithdrawTemplate
import com.lc.lc_484.repository.AppStateRepository
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.GooglePayBillingManager
import com.lc.lc_484.utils.PaymentUtil
import com.lc.lc_484.utils.PurchaseResult
import com.lc.lc_484.utils.Result
import com.lc.lc_484.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt injects the remote and app-state repositories. repository is also passed to BaseViewModel,
 * whose launchWithLoading and parseResponse wrap every server call below, and it is internal, so
 * it is reachable across the module.
 */
@HiltViewModel
class WalletViewModel @Inject constructor(
    internal val repository: RemoteRepository,
    private val appStateRepository: AppStateRepository
) : BaseViewModel(repository) {

    /**
     * Null until the first successful getWalletInfo. The balance checks in handleWithdraw and
     * handleExchange treat null as a zero balance.
     */
    private val _walletInfo = MutableStateFlow<WalletInfo?>(null)
    val walletInfo: StateFlow<WalletInfo?> = _walletInfo

    // 提现模板列表
    private val _withdrawTemplateList = MutableStateFlow<List<WithdrawTemplate>>(emptyList())
    /**
     * The raw server list. handleWithdraw and the derived flows at the end of the class filter it
     * to status "1" and sort it by withdrawAmount before use.
     */
    val withdrawTemplateList: StateFlow<List<WithdrawTemplate>> = _withdrawTemplateList

    // 充值模板列表
    private val _rechargeTemplateList = MutableStateFlow<List<RechargeTemplate>>(emptyList())
    /**
     * The raw server list. handleRecharge never indexes it directly; it reads the filtered and
     * sorted availableRechargeTemplates instead.
     */
    val rechargeTemplateList: StateFlow<List<RechargeTemplate>> = _rechargeTemplateList

    // 钱包账变记录列表 - 按type存储数据并隔离状态
    // type: "1"=全部, "2"=收益, "3"=体现
    private val _walletRecordListAll = MutableStateFlow<List<WalletRecordListInfo>>(emptyList())
    /**
     * Init and refresh replace each of the three lists, and load more appends to it. Only
     * getWalletRecordList writes them, and only after a response that parseResponse accepts.
     */
    val walletRecordListAll: StateFlow<List<WalletRecordListInfo>> = _walletRecordListAll
    private val _walletRecordListIncome = MutableStateFlow<List<WalletRecordListInfo>>(emptyList())
    val walletRecordListIncome: StateFlow<List<WalletRecordListInfo>> = _walletRecordListIncome
    private val _walletRecordListWithdraw = MutableStateFlow<List<WalletRecordListInfo>>(emptyList())
    val walletRecordListWithdraw: StateFlow<List<WalletRecordListInfo>> = _walletRecordListWithdraw

    // 按type存储分页状态
    private var pageAll = 1
    /**
     * The last page number loaded successfully for each type. Load more requests this number plus
     * one, and getWalletRecordList stores the requested number only after that request succeeds.
     */
    private var pageIncome = 1
    private var pageWithdraw = 1
    
    // 按type存储加载状态
    val dataLoadingAll = mutableStateOf(false)
    /**
     * Each dataNoMore flag is the negation of hasMore from the latest successful page of its type.
     * Each dataLoading flag is raised only by refresh and is cleared once any response for that
     * type arrives, whether or not it succeeded.
     */
    val dataNoMoreAll = mutableStateOf(false)
    val dataLoadingIncome = mutableStateOf(false)
    val dataNoMoreIncome = mutableStateOf(false)
    val dataLoadingWithdraw = mutableStateOf(false)
    val dataNoMoreWithdraw = mutableStateOf(false)
    
    // 按type存储初始化标志，避免重复请求
    private var isLoadedAll = false
    /**
     * Set after the first successful page of a type. While a flag is set, initWalletRecordList
     * returns without a request, so returning to that tab reuses the list it already holds.
     * Refresh does not clear these flags.
     */
    private var isLoadedIncome = false
    private var isLoadedWithdraw = false

    // 最近一次请求返回的分页信息
    private val _walletRecordListInfo = MutableStateFlow<PageListInfo<WalletRecordListInfo>?>(null)
    /**
     * Shared by all three types. It holds the full page object from whichever type succeeded last,
     * so it does not belong to any one tab.
     */
    val walletRecordListInfo: StateFlow<PageListInfo<WalletRecordListInfo>?> = _walletRecordListInfo
    
    // 打赏配置：打赏值
    private val _donateConf = MutableStateFlow<Int>(0)
    /**
     * Parsed from the server result with toInt. It stays at 0 until a successful call, and becomes
     * 0 when the result is null.
     */
    val donateConf: StateFlow<Int> = _donateConf
    
    val dataLoading = mutableStateOf(false)
    val noMore = mutableStateOf(false)
    
    var page: Int = 1

    // 当前充值订单相关信息
    internal var currentOrderId: String = ""
    /**
     * Set by handleRecharge just before the Google billing flow. The order id becomes an empty
     * string when the order result carries no id.
     */
    internal var currentTemplateId: String = ""
    internal var currentProductId: String = ""
    
    /**
     * Built on first access, on the application context rather than an Activity. On channels where
     * init skips billing, init never touches it.
     */
    internal val billingManager: GooglePayBillingManager by lazy {
        GooglePayBillingManager(ContextUtils.appContext)
    }
    
    init {
        // Billing starts only on the Google channel and only while payments are not hidden.
        // hidePayment is read once here, so a later change neither starts nor stops billing.
        if (AppChannel.isGoogle() && !appStateRepository.hidePayment.value) {
            viewModelScope.launch {
                val initResult = billingManager.initialize()
                // Unconsumed purchases are replayed only after initialize succeeds. A failure is
                // logged and not retried.
                if (initResult.isSuccess()) {
                    billingManager.replayUnconsumedPurchases()
                } else if (initResult is Result.Failure) {
                    val exception = initResult.exception
                    Timber.e("BillingClient init failed: ${exception.message}")
                }
            }
            
            // This collection lasts as long as viewModelScope, which ends when the view model is
            // cleared.
            viewModelScope.launch {
                // Verify with the backend, then consume (PurchaseResultCollector); a replayed
                // purchase with no order of this session is consumed directly.
                billingManager.purchaseResultFlow.collect(PurchaseResultCollector(this@WalletViewModel))
            }
        }
    }

    /**
     * Decides how getWalletRecordList applies a page. INIT is the only type that passes true to
     * launchWithLoading. INIT and REFRESH replace the list, and LOAD_MORE appends to it.
     */
    private enum class LoadType {
        INIT,
        REFRESH,
        LOAD_MORE
    }

    // 获取打赏配置
    fun getDonateConf() {
        launchWithLoading {
            val response = repository.getDonateConf()
            if (parseResponse(response)) {
                // A failed response leaves the previous donate value unchanged.
                _donateConf.value = response.result?.toInt() ?: 0
            }
        }
    }

    fun postDonate(authorId: String, novelId: String, onSuccess: () -> Unit) {
        // Does nothing visible on failure. On success it requests a wallet reload and then calls
        // onSuccess.
        launchWithLoading {
            val response = repository.postDonate(authorId, novelId)
            if (parseResponse(response)) {
                getWalletInfo()
                onSuccess()
            }
        }
    }

    // 加载钱包信息
    fun getWalletInfo() {
        launchWithLoading {
            val response = repository.getWallet()
            if (parseResponse(response)) {
                // A failed call leaves the previous wallet in place rather than clearing it.
                _walletInfo.value = response.result
            }
        }
    }

    // 获取提现模板列表
    fun getWithdrawTemplate() {
        launchWithLoading {
            val response = repository.getWithdrawTemplate()
            if (parseResponse(response)) {
                // A null result clears the list to empty, and an empty raw list makes
                // withdrawAmounts fall back to its three default amounts.
                _withdrawTemplateList.value = response.result ?: emptyList()
            }
        }
    }

    // 获取充值模板列表
    fun getRechargeTemplate(regionType: String) {
        launchWithLoading {
            // regionType is forwarded as given. The new list replaces the old one whatever region
            // it came from.
            val response = repository.getRechargeTemplate(regionType)
            if (parseResponse(response)) {
                _rechargeTemplateList.value = response.result ?: emptyList()
            }
        }
    }

    // Google Pay 验证
    fun verifyGooglePay(param: GooglePayVerifyParam) {
        launchWithLoading {
            val response = repository.verifyGooglePay(param)
            // On success the wallet is reloaded so the new balance shows.
            if (parseResponse(response)) {
                getWalletInfo()
            }
        }
    }

    // 初始化加载钱包记录列表（首次加载，支持数据复用）
    // type: "1"=全部, "2"=收益, "3"=体现
    fun initWalletRecordList(type: String = "1") {
        // 检查是否已有该type的数据，避免重复加载
        val isLoaded = when (type) {
            "1" -> isLoadedAll
            "2" -> isLoadedIncome
            "3" -> isLoadedWithdraw
            else -> true
        }
        // Unknown types count as already loaded, so they never trigger a request from here.
        if (isLoaded) {
            // 数据已存在，直接返回，实现数据复用
            return
        }
        
        // 首次加载，重置该type的分页状态
        when (type) {
            "1" -> { pageAll = 1; dataNoMoreAll.value = false }
            "2" -> { pageIncome = 1; dataNoMoreIncome.value = false }
            "3" -> { pageWithdraw = 1; dataNoMoreWithdraw.value = false }
        }
        
        // 调用初始化加载
        getWalletRecordList(type = type, pageNoParam = 1, loadType = LoadType.INIT)
    }

    // 下拉刷新钱包记录列表（重置分页，重新请求该type的数据）
    fun refreshWalletRecordList(type: String = "1") {
        // 重置该type的分页状态
        when (type) {
            "1" -> { pageAll = 1; dataNoMoreAll.value = false; dataLoadingAll.value = true }
            "2" -> { pageIncome = 1; dataNoMoreIncome.value = false; dataLoadingIncome.value = true }
            "3" -> { pageWithdraw = 1; dataNoMoreWithdraw.value = false; dataLoadingWithdraw.value = true }
        }
        // Page 1 with REFRESH replaces the list instead of appending to it. launchWithLoading gets
        // false here, so only the per-type loading flag raised above shows progress.
        getWalletRecordList(type = type, pageNoParam = 1, loadType = LoadType.REFRESH)
    }

    // 加载更多钱包记录列表（累加数据，更新该type的分页状态）
    fun loadMoreWalletRecordList(type: String = "1") {
        // 根据type获取并更新页码
        val currentPage = when (type) {
            "1" -> pageAll
            "2" -> pageIncome
            "3" -> pageWithdraw
            else -> 1
        }
        // The stored page is advanced only after the request succeeds, so a failed page is
        // requested again on the next load more.
        val nextPage = currentPage + 1
        
        // Example: after pages 1 and 2 of type "2" have succeeded, pageIncome is 2 and this
        // requests page 3. An unknown type always requests page 2.
        getWalletRecordList(type = type, pageNoParam = nextPage, loadType = LoadType.LOAD_MORE)
    }

    // 获取钱包记录列表
    private fun getWalletRecordList(type: String = "1", pageNoParam: Int = 1, loadType: LoadType = LoadType.INIT) {
        val isLoadMore = loadType == LoadType.LOAD_MORE
        // 当 loadType == LoadType.INIT 时显示加载状态
        launchWithLoading(loadType == LoadType.INIT) {
            // A type other than "1", "2" or "3" still sends a request, but no branch below matches
            // it, so that response changes nothing.
            val response = repository.getWalletRecordList(type, pageNoParam, 10)
            // 请求完成后隐藏该type的加载状态
            when (type) {
                "1" -> dataLoadingAll.value = false
                "2" -> dataLoadingIncome.value = false
                "3" -> dataLoadingWithdraw.value = false
            }
            // On failure only the loading flag has changed, so the lists, the pages and the
            // isLoaded flags keep their last good values.
            if (parseResponse(response)) {
                val pageListInfo = response.result
                val newRecords = pageListInfo?.records ?: emptyList()
                // A null page object counts as no records and no further pages, so the type's
                // no-more flag becomes true.
                val hasMore = pageListInfo?.hasMore() ?: false
                
                // 根据type存储到对应的状态中
                when (type) {
                    "1" -> {
                        if (isLoadMore) {
                            // Appending keeps the earlier pages. For example, 10 records followed
                            // by 4 more give 14 items, and no records are dropped as duplicates.
                            _walletRecordListAll.value = _walletRecordListAll.value + newRecords
                        } else {
                            _walletRecordListAll.value = newRecords
                        }
                        dataNoMoreAll.value = !hasMore
                        // Stores the page that was actually requested: 1 after init or refresh,
                        // and the next page after a load more.
                        pageAll = pageNoParam
                        isLoadedAll = true
                        // 同时更新walletRecordListInfo
                        _walletRecordListInfo.value = response.result
                    }
                    "2" -> {
                        if (isLoadMore) {
                            _walletRecordListIncome.value = _walletRecordListIncome.value + newRecords
                        } else {
                            _walletRecordListIncome.value = newRecords
                        }
                        dataNoMoreIncome.value = !hasMore
                        // Same handling as type "1", applied to the income list, page and flags.
                        pageIncome = pageNoParam
                        isLoadedIncome = true
                        // 同时更新walletRecordListInfo
                        _walletRecordListInfo.value = response.result
                    }
                    "3" -> {
                        if (isLoadMore) {
                            _walletRecordListWithdraw.value = _walletRecordListWithdraw.value + newRecords
                        } else {
                            _walletRecordListWithdraw.value = newRecords
                        }
                        dataNoMoreWithdraw.value = !hasMore
                        // Same handling as type "1", applied to the withdraw list, page and flags.
                        pageWithdraw = pageNoParam
                        isLoadedWithdraw = true
                        // 同时更新walletRecordListInfo
                        _walletRecordListInfo.value = response.result
                    }
                }
            }
        }
    }

    // 金币兑换余额
    fun exchange(count: Int, onSuccess: () -> Unit = {}) {
        launchWithLoading {
            // count is sent as given. handleExchange validates the user's input and passes half of
            // the entered amount here.
            val response = repository.exchange(count)
            if (parseResponse(response)) {
                getWalletInfo()
                onSuccess()
            }
        }
    }

    // 创建提现订单
    fun createWithdrawOrder(param: CreateWithdrawOrderParam, onSuccess: (WithdrawOrderResult?) -> Unit = {}) {
        launchWithLoading {
            // On success the wallet is reloaded and the order result, which may be null, is passed
            // to onSuccess.
            val response = repository.createWithdrawOrder(param)
            if (parseResponse(response)) {
                // 刷新钱包信息
                getWalletInfo()
                onSuccess(response.result)
            }
        }
    }

    // 创建充值订单
    fun createRechargeOrder(
        param: CreateRechargeOrderParam,
        onSuccess: (RechargeOrderResult?) -> Unit = {}
    ) {
        launchWithLoading {
            // The server order is created before any payment starts. onSuccess receives its
            // result, which may be null, and handleRecharge uses that result to choose the payment
            // path.
            val response = repository.createRechargeOrder(param)
            if (parseResponse(response)) {
                // 刷新钱包信息
                getWalletInfo()
                onSuccess(response.result)
            }
        }
    }

    /**
     * 处理提现逻辑（包含参数校验和业务逻辑处理）
     * @param selectedAmountIndex 选中的提现金额索引
     * @param selectedPaymentMethod 选中的支付方式（0=微信，其他=支付宝）
     * @param onSuccess 提现成功后的回调（可选，用于关闭弹窗等UI操作）
     */
    fun handleWithdraw(
        selectedAmountIndex: Int,
        selectedPaymentMethod: Int,
        onSuccess: () -> Unit = {}
    ) {
        // 获取可用的提现模板列表
        val templateList = _withdrawTemplateList.value
            .filter { it.status == "1" }
            .sortedBy { it.withdrawAmount ?: 0 }
        
        // Takes the enabled templates, sorts them by amount and formats each to two decimals with
        // Locale.US. For example, amounts 50, 2 and 20 give "2.00", "20.00" and "50.00". When no
        // template is enabled, the three default amounts are used.
        val withdrawAmounts = if (templateList.isNotEmpty()) {
            templateList.map { template ->
                String.format(Locale.US, "%.2f", (template.withdrawAmount ?: 0).toDouble())
            }
        } else {
            listOf("2.00", "20.00", "50.00")
        }
        
        val context = ContextUtils.appContext

        // 检查是否有可用的提现模板
        if (withdrawAmounts.isEmpty()) {
            ToastUtils.showToast(context.getString(R.string.toast_withdraw_no_template))
            return
        }

        // 获取提现金额
        val selectedAmount = if (selectedAmountIndex >= 0 && selectedAmountIndex < withdrawAmounts.size) {
            // The index is checked against the displayed amounts here and reused for templateList
            // below.
            withdrawAmounts[selectedAmountIndex]
        } else {
            ToastUtils.showToast(context.getString(R.string.prompt_select_withdraw_amount))
            return
        }
        
        // 解析提现金额
        val withdrawAmount = try {
            selectedAmount.toDouble()
        } catch (_: NumberFormatException) {
            ToastUtils.showToast(context.getString(R.string.error_withdraw_amount_format))
            return
        }

        // 检查余额是否足够
        val currentBalance = _walletInfo.value?.safeCashBalance ?: 0.0
        if (currentBalance < withdrawAmount.toInt()) {
            ToastUtils.showToast(context.getString(R.string.error_balance_insufficient))
            return
        }

        // 获取选中的提现模板ID
        val selectedTemplate = templateList.getOrNull(selectedAmountIndex)
        // When only the default amounts were shown, templateList is empty, so getOrNull returns
        // null and the request stops here with a toast.
        val templateId = selectedTemplate?.id
        if (templateId.isNullOrBlank()) {
            ToastUtils.showToast(context.getString(R.string.prompt_select_withdraw_template))
            return
        }

        // 获取支付方式（0=微信，其他=支付宝）
        val payMethod = when (selectedPaymentMethod) {
            // Every value other than 0, including out-of-range values, maps to alipay.
            0 -> "wechat"
            else -> "alipay"
        }

        // 创建提现订单参数
        val param = CreateWithdrawOrderParam(
            channel = payMethod,
            templateId = templateId
        )

        // 创建提现订单
        createWithdrawOrder(param) { orderResult ->
            ToastUtils.showToast(context.getString(R.string.toast_withdraw_order_created))
            // 调用成功回调
            onSuccess()
        }
    }
    
    /**
     * 处理兑换逻辑（包含参数校验和业务逻辑处理）
     * @param exchangeAmount 兑换金额（金币数量）
     * @param onSuccess 兑换成功后的回调（用于关闭弹窗等UI操作）
     */
    fun handleExchange(
        exchangeAmount: String,
        onSuccess: () -> Unit = {}
    ) {
        val context = ContextUtils.appContext
        
        // 检查兑换金额是否为空
        if (exchangeAmount.isBlank()) {
            ToastUtils.showToast(context.getString(R.string.prompt_input_exchange_amount))
            return
        }
        
        // 解析兑换金额
        val coins = try {
            // Decimal input is accepted; for example, "7.5" parses to 7.5.
            exchangeAmount.toDouble()
        } catch (_: NumberFormatException) {
            ToastUtils.showToast(context.getString(R.string.error_invalid_amount))
            return
        }
        
        // 检查兑换金额是否有效
        if (coins <= 0.0) {
            ToastUtils.showToast(context.getString(R.string.error_exchange_amount_zero))
            return
        }

        // 兑换数量为兑换金额的一半（取整）
        val coinsToExchange = (coins / 2).toInt()
        
        // The exchanged count is half the input, rounded down. For example, an input of 3 gives 1,
        // and an input of 1 or 1.9 gives 0 and stops here, so the smallest accepted input is 2.
        if (coinsToExchange <= 0) {
            ToastUtils.showToast(context.getString(R.string.error_exchange_amount_too_small))
            return
        }
        
        // 检查用户金币余额是否足够
        val currentCoinBalance = _walletInfo.value?.safeCoinBalance ?: 0
        // The coin balance is compared with the halved count, not with the entered amount. A null
        // wallet counts as zero coins.
        if (currentCoinBalance < coinsToExchange) {
            ToastUtils.showToast(context.getString(R.string.error_user_balance_insufficient))
            return
        }
        
        // 所有校验通过，执行兑换
        exchange(coinsToExchange) {
            ToastUtils.showToast(context.getString(R.string.toast_exchange_success))
            // 调用成功回调
            onSuccess()
        }
    }

    /**
     * 处理充值逻辑（包含参数校验和业务处理）
     * @param activity 当前Activity上下文
     * @param selectedAmountIndex 选中的充值金额索引
     * @param selectedPaymentMethod 选中的支付方式（0=微信，google渠道下为Google Pay；1=支付宝）
     * @param onSuccess 充值成功后的回调（可选，用于关闭弹窗等UI操作）
     */
    fun handleRecharge(
        activity: Activity,
        selectedAmountIndex: Int,
        selectedPaymentMethod: Int,
        onSuccess: () -> Unit = {}
    ) {
        // The selected index refers to this filtered list, sorted by rechargeAmount, so it must
        // match the list the UI shows. This reads the current value of a WhileSubscribed flow,
        // which starts empty and follows _rechargeTemplateList only while it has a collector.
        val rechargeTemplates = availableRechargeTemplates.value
        val context = ContextUtils.appContext

        // 检查是否有可用的充值模板
        if (rechargeTemplates.isEmpty()) {
            ToastUtils.showToast(context.getString(R.string.toast_recharge_no_template))
            return
        }

        // 获取充值金额和模板信息
        val selectedTemplate = if (selectedAmountIndex >= 0 && selectedAmountIndex < rechargeTemplates.size) {
            rechargeTemplates[selectedAmountIndex]
        } else {
            ToastUtils.showToast(context.getString(R.string.prompt_select_recharge_amount))
            return
        }

        // 检查模板ID是否有效
        val templateId = selectedTemplate.id
        // A blank id stops the flow here, before any server order is created.
        if (templateId.isNullOrBlank()) {
            ToastUtils.showToast(context.getString(R.string.prompt_select_recharge_template))
            return
        }

        // 获取支付方式
        // 0=微信支付（google 渠道下为 Google Pay），1=支付宝
        val payMethod = when (selectedPaymentMethod) {
            // Outside the Google channel, both 0 and every value other than 1 mean WeChat. On the
            // Google channel, only 0 becomes google.
            0 -> if (AppChannel.isGoogle()) "google" else "wechat"
            1 -> "alipay"
            else -> "wechat"
        }

        // 创建充值订单参数
        val param = CreateRechargeOrderParam(
            channel = payMethod,
            templateId = selectedTemplate.id
        )

        // 创建充值订单
        createRechargeOrder(param) { orderResult ->
            Timber.d("createRechargeOrder orderResult = $orderResult")
            // 根据支付方式处理支付流程
            if (payMethod == "google" && AppChannel.isGoogle()) {
                // Google Pay支付
                currentOrderId = orderResult?.id ?: ""
                // These ids are saved before the product check, so they are overwritten even when
                // the flow stops for a missing product id.
                currentTemplateId = selectedTemplate.id
                currentProductId = selectedTemplate.googleProductId
                
                // 检查 googleProductId 是否为空
                if (currentProductId.isBlank()) {
                    Timber.e("googleProductId is blank for template ${selectedTemplate.id}")
                    ToastUtils.showToast(context.getString(R.string.toast_google_product_id_missing))
                    // This returns only from the callback lambda. The server order has already
                    // been created by this point.
                    return@createRechargeOrder
                }
                
                // Runs in viewModelScope, so clearing the view model cancels the query and launch,
                // but not the order already created on the server.
                viewModelScope.launch {
                    try {
                        // Queries the template's product and starts Google's billing flow; the
                        // outcome arrives through purchaseResultFlow (see init).
                        queryAndLaunchRecharge(activity, context)
                    } catch (e: Exception) {
                        // Only exceptions thrown while querying or launching arrive here. The
                        // purchase outcome itself comes through purchaseResultFlow.
                        Timber.e(e, "Google Pay charge exception")
                        val errorMsg = e.message ?: context.getString(R.string.toast_google_pay_error_unknown)
                        ToastUtils.showToast(context.getString(R.string.toast_google_pay_error_with_message, errorMsg))
                    }
                }
            } else if (payMethod == "alipay") {
                // 支付宝支付：使用orderStr
                val orderStr = orderResult?.orderStr ?: ""
                // Alipay is started with orderStr from the order result. A blank value ends the
                // flow with a toast and the generic order-failed message.
                if (orderStr.isBlank()) {
                    Timber.e("createRechargeOrder orderStr is blank")
                    ToastUtils.showToast(context.getString(R.string.toast_recharge_order_failed))
                    return@createRechargeOrder
                }
                
                // On success the payment shows a toast, runs onSuccess and then reloads the
                // wallet. Failure and cancel only show a toast, and the wallet is not reloaded.
                PaymentUtil.startAlipayPay(
                    activity = activity,
                    orderInfo = orderStr,
                    callback = object : PaymentUtil.PaymentCallback {
                        override fun onSuccess() {
                            ToastUtils.showToast(context.getString(R.string.toast_recharge_success))
                            onSuccess.invoke()
                            getWalletInfo()
                        }
                        
                        override fun onFailure(errorMsg: String) {
                            ToastUtils.showToast(context.getString(R.string.toast_recharge_error_with_message, errorMsg))
                        }
                        
                        override fun onCancel() {
                            ToastUtils.showToast(context.getString(R.string.toast_recharge_cancelled))
                        }
                    }
                )
            } else {
                // 微信支付：使用sign
                val sign = orderResult?.sign ?: ""
                // The blank-sign check also ensures that orderResult is not null, since a null
                // result yields an empty sign, which is why the !! below holds.
                if (sign.isBlank()) {
                    Timber.e("createRechargeOrder sign is blank")
                    ToastUtils.showToast(context.getString(R.string.toast_recharge_order_failed))
                    return@createRechargeOrder
                }
                
                // The callbacks work as in the Alipay branch, but the whole order result is passed
                // instead of a single string.
                PaymentUtil.startWeChatPay(
                    activity = activity,
                    orderInfo = orderResult!!,
                    callback = object : PaymentUtil.PaymentCallback {
                        override fun onSuccess() {
                            ToastUtils.showToast(context.getString(R.string.toast_recharge_success))
                            onSuccess.invoke()
                            getWalletInfo()
                        }
                        
                        override fun onFailure(errorMsg: String) {
                            ToastUtils.showToast(context.getString(R.string.toast_recharge_error_with_message, errorMsg))
                        }
                        
                        override fun onCancel() {
                            ToastUtils.showToast(context.getString(R.string.toast_recharge_cancelled))
                        }
                    }
                )
            }
        }
    }

    /**
     * 提现金额StateFlow：从后端返回的withdrawTemplateList直接构建
     * 如果templateList为空，则使用默认值作为兜底逻辑
     */
    val withdrawAmounts: StateFlow<List<String>> = _withdrawTemplateList
        .map { templateList ->
            if (templateList.isNotEmpty()) {
                // 只处理status为"1"的模板（启用状态），按withdrawAmount排序，金额格式化为小数点后两位
                templateList
                    .filter { it.status == "1" }
                    .sortedBy { it.withdrawAmount ?: 0 }
                    .map { template ->
                        String.format("%.2f", (template.withdrawAmount ?: 0).toDouble())
                    }
            } else {
                // 如果后端返回的templateList为空，使用默认值作为兜底逻辑
                listOf("2.00", "20.00", "50.00")
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = listOf("2.00", "20.00", "50.00")
        )

    /**
     * 可用提现模板StateFlow：根据_withdrawTemplateList计算
     * 只处理status为"1"的模板（启用状态），按withdrawAmount排序
     */
    val availableWithdrawTemplates: StateFlow<List<WithdrawTemplate>> = _withdrawTemplateList
        .map { templateList ->
            templateList
                .filter { it.status == "1" }
                .sortedBy { it.withdrawAmount ?: 0 }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * 可用充值模板StateFlow：根据_rechargeTemplateList计算
     * 只处理status为"1"的模板（启用状态），按rechargeAmount排序
     */
    val availableRechargeTemplates: StateFlow<List<RechargeTemplate>> = _rechargeTemplateList
        .map { templateList ->
            templateList
                .filter { it.status == "1" }
                .sortedBy { it.rechargeAmount }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
}
