package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.WithdrawTemplate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that produces *available* [WithdrawTemplate] instances sorted by their sort numbers.
 *
 * Maps a [List] of [WithdrawTemplate] to a [List] of [WithdrawTemplate]s.
 */
class WalletViewModelSpecialMap2(private val source: Flow<List<WithdrawTemplate>>) :
    Flow<List<WithdrawTemplate>> {

    /**
     * Each collect starts a new collection of source, and every upstream list yields one filtered,
     * sorted list.
     */
    override suspend fun collect(collector: FlowCollector<List<WithdrawTemplate>>) {
        source.collect(WalletViewModelSpecialMap2Collector<List<WithdrawTemplate>>(collector))
    }

}
