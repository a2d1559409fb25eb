package com.lc.lc_484.utils

import com.lc.lc_484.BuildConfig
import com.lc.lc_484.repository.AppStateRepository

/**
 * 审核模式工具类
 *
 * 过审模式：隐藏充值、购买等支付相关内容
 * 双模式支持：
 * 1. 编译时：BuildConfig.IS_AUDIT_MODE
 * 2. 运行时：从 AppStateRepository 读取 hidePayment（用于动态控制）
 */
object AppReviewMode {
    
    /**
     * Written by init and read from other threads. isPaymentHidden copies it to a local so the
     * null check and the read use the same reference.
     */
    @Volatile
    private var appStateRepository: AppStateRepository? = null
    
    /**
     * 初始化工具类，建议在 Application 或 DI 模块中调用
     */
    fun init(repository: AppStateRepository) {
        appStateRepository = repository
    }
    
    /**
     * 判断是否隐藏充值支付入口
     * 优先从远程配置读取，fallback 到编译时配置
     *
     * @return true - 隐藏充值入口，false - 显示充值入口
     */
    fun isPaymentHidden(): Boolean {
        // 优先从 AppStateRepository 读取远程配置
        val repository = appStateRepository
        if (repository != null) {
            val hidePayment = repository.hidePayment
            // Any non-null hidePayment overrides the build flag completely, even when its value is
            // false. The compile-time flag applies only before init or while hidePayment is null.
            if (hidePayment != null) {
                return hidePayment.value
            }
        }
        
        // Fallback 到编译时配置：审核模式默认隐藏支付，其他情况默认显示支付
        return BuildConfig.IS_AUDIT_MODE
    }
    
    /**
     * 检查是否应该显示钱包余额
     *
     * @return true - 显示余额，false - 隐藏余额
     */
    fun shouldShowWalletBalance(): Boolean {
        return !isPaymentHidden()
    }
    
    /**
     * 检查是否应该显示购买相关UI
     *
     * @return true - 显示购买UI，false - 隐藏购买UI
     */
    fun shouldShowPurchaseUi(): Boolean {
        return !isPaymentHidden()
    }
    
    /**
     * 检查是否应该显示打赏入口
     *
     * @param donateConf 从远程配置获取的打赏配置，大于 0 时显示
     * @return true - 显示打赏入口，false - 隐藏打赏入口
     */
    fun shouldShowDonateEntry(donateConf: Int): Boolean {
        // Independent of payment hiding: zero or a negative value hides the entry.
        return donateConf > 0
    }
}
