/*
 * Orders withdraw templates so that, for example, sortNo values 3, null and 1 sort as null, 1, 3.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.WithdrawTemplate

/** 提现模板按 sortNo 排序（升序），sortNo 为空时按 0 处理 */
class HandleWithdrawTemplateComparator : Comparator<WithdrawTemplate> {
    override fun compare(
        o1: WithdrawTemplate,
        o2: WithdrawTemplate,
    ) = compareValues(o1.sortNo ?: 0, o2.sortNo ?: 0)
}
