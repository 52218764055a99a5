/*
 * Reads the wallet's "bytepay" channel from CounterStore on every call, so each answer reflects
 * whatever responseBean holds at that moment.
 */
package com.android.ttcjpaysdk.integrated.counter.params

import android.text.TextUtils
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore

/** In the styled counters the wallet's ways to pay come as its sub pay types (sub_pay_type_sum_info). */
object StyledPayMethodHelper {
    private fun subPayTypes() = CounterStore.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list

    fun isBalanceChannelOn() = subPayTypes().any { it.sub_pay_type == "balance" }

    /**
     * Unlike isBalanceChannelOn, a listed balance counts only when its status is "1".
     */
    fun isBalanceAvailable() = subPayTypes().any { it.sub_pay_type == "balance" && it.status == "1" }

    /**
     * A null response gives 0; otherwise counts CounterStore's quick-pay cards that have a
     * non-empty bank_card_id.
     */
    fun getBankCardCountFrom(response: CashierResponse?) = if (response == null) 0 else
        CounterStore.getCJPayPayTypeItemInfo().paytype_info.quick_pay.cards.count { !TextUtils.isEmpty(it.bank_card_id) }
}
