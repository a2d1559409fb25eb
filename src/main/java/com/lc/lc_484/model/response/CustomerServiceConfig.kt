/*
 * Holds one customer-service config entry as a key, name and value, with a non-null accessor for
 * the value.
 */
package com.lc.lc_484.model.response

/*
* 客服配置信息
* **/
data class CustomerServiceConfig(
    val configKey: String? = null,
    val configName: String? = null,
    val configValue: String? = null
) {

    /*
* 获取联系方式（configValue为空时返回空字符串）
* **/
    val safeContactValue: String
        get() {
            return configValue ?: ""
        }
}
