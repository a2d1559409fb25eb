/*
 * Forwards each list of recharge templates keeping only entries whose status is "1", in their
 * incoming order.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.RechargeTemplate
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] that emits *available* [RechargeTemplate] instances.
 */
class WalletViewModelSpecialMap3Collector<T>(private val collector: FlowCollector<List<RechargeTemplate>>) :
    FlowCollector<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // The unchecked cast holds because WalletViewModelSpecialMap3 only wraps a Flow of
        // RechargeTemplate lists.
        val actualValue = value as List<RechargeTemplate>
        val changedValue =
            actualValue.filter { it.status == "1" } // 筛选有效的充值模板。
        collector.emit(changedValue)
    }

}
