package com.android.ttcjpaysdk.integrated.counter.params

import com.android.ttcjpaysdk.integrated.counter.store.CounterStore

/** What the trade offers beyond its first page, as the reports name it, read from the wallet's sub pay types. */
object FeatureFlags {
    private fun subPayTypes() = CounterStore.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list

    /** The wallet's ways to pay on its second page, comma separated. */
    fun getSecondMethodList() = subPayTypes().joinToString(",") { it.sub_pay_type }

    /** Combine payment is offered (the home page banner's button starts it). */
    fun isComAvailable() = VoucherHelper.hasCombinePayBanner()

    fun isIncomeAvailable() = subPayTypes().any { it.sub_pay_type == "income" && it.status == "1" }

    fun isComAvailableIncome() = isComAvailable() && isIncomeAvailable()
}
