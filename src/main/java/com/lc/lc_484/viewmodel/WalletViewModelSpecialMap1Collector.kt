/*
 * Turns each incoming list of withdraw templates into amount strings: only templates with status
 * "1" are kept, ordered by ascending sortNo (null counts as 0), then formatted to two decimals.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.WithdrawTemplate
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] that emits amount strings for *available* amounts.
 */
class WalletViewModelSpecialMap1Collector<T>(private val collector: FlowCollector<List<String>>) :
    FlowCollector<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val actualValue = value as List<WithdrawTemplate>
        // Only an empty input falls back to the defaults below; a non-empty list with no status
        // "1" entries emits an empty list. For example, withdrawAmount 5 becomes "5.00".
        val changedValue = if (actualValue.isNotEmpty()) {
            actualValue
                .filter { it.status == "1" }
                .sortedBy {
                    // 根据排序序号递增排序。
                    it.sortNo ?: 0
                }
                .map {
                    // 返回提现档次金额。
                    String.format("%.2f", (it.withdrawAmount ?: 0).toDouble())
                }
        } else {
            listOf("2.00", "20.00", "50.00")
        }
        collector.emit(changedValue)
    }

}
