package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.RechargeTemplate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that produces *available* [RechargeTemplate] instances.
 *
 * Maps a [List] of [RechargeTemplate]s to a [List] of [RechargeTemplate]s.
 */
class WalletViewModelSpecialMap3(private val source: Flow<List<RechargeTemplate>>) :
    Flow<List<RechargeTemplate>> {

    /**
     * Each collect starts a new collection of source, emitting one filtered list per upstream
     * list.
     */
    override suspend fun collect(collector: FlowCollector<List<RechargeTemplate>>) {
        source.collect(WalletViewModelSpecialMap3Collector<List<RechargeTemplate>>(collector))
    }

}
