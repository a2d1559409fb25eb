/*
 * Sorts available withdraw templates by ascending sortNo, with null counted as 0, so null and 0
 * compare equal.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.WithdrawTemplate

/** 可用渠道列表按 sortNo 排序（升序） */
class AvailableWithdrawTemplateComparator : Comparator<WithdrawTemplate> {
    override fun compare(
        o1: WithdrawTemplate,
        o2: WithdrawTemplate,
    ) = compareValues(o1.sortNo ?: 0, o2.sortNo ?: 0)
}
