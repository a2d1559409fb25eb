package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.WithdrawTemplate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that produces amount strings for *available* amounts.
 *
 * Maps a [List] of [WithdrawTemplate] to a [List] of [String]s.
 */
class WalletViewModelSpecialMap1(private val source: Flow<List<WithdrawTemplate>>) :
    Flow<List<String>> {

    /**
     * Each collect starts a new collection of source, and every upstream list yields exactly one
     * downstream list.
     */
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(WalletViewModelSpecialMap1Collector<List<WithdrawTemplate>>(collector))
    }

}
