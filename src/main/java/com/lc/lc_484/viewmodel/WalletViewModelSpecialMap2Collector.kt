/*
 * Forwards each list of withdraw templates keeping only status "1" entries, ordered by ascending
 * sortNo with null treated as 0; empty results are emitted as they are.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.WithdrawTemplate
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] that emits *available* [WithdrawTemplate] instances sorted by their sort numbers.
 */
class WalletViewModelSpecialMap2Collector<T>(private val collector: FlowCollector<List<WithdrawTemplate>>) :
    FlowCollector<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val actualValue = value as List<WithdrawTemplate>
        // sortedBy is stable, so templates with equal sortNo keep their incoming order.
        val changedValue =
            actualValue
                .filter { it.status == "1" }
                .sortedBy { it.sortNo ?: 0 }
        collector.emit(changedValue)
    }

}
