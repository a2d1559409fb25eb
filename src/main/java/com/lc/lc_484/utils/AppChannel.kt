package com.lc.lc_484.utils

import com.lc.lc_484.BuildConfig

/**
 * 应用渠道检测工具类
 * 用于区分 Google 渠道版本和国内渠道版本
 */
object AppChannel {
    
    /**
     * 判断当前应用是否为 Google 渠道版本
     * @return true - Google 渠道，false - 国内渠道
     */
    fun isGoogle(): Boolean = BuildConfig.IS_GOOGLE
    
    /**
     * 判断当前应用是否为国内渠道版本
     * @return true - 国内渠道，false - Google 渠道
     */
    fun isGuonei(): Boolean = !BuildConfig.IS_GOOGLE
    
    /**
     * 获取 Store 类型标识
     * @return store 字段值
     */
    fun getStoreType(): String {
        return "guonei"
    }

    /**
     * 商店类型枚举
     */
    enum class StoreType {
        GOOGLE,
        GUONEI;

        companion object {
            /**
             * 获取当前商店类型
             */
            fun current(): StoreType {
                // Read from BuildConfig.IS_GOOGLE on every call, so a build always gives the same
                // answer, and isGoogle and isGuonei are always opposite.
                return if (isGoogle()) GOOGLE else GUONEI
            }
        }
    }
}
