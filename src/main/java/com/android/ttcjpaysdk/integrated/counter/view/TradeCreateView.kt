package com.android.ttcjpaysdk.integrated.counter.view

import com.android.ttcjpaysdk.base.mvp.core.MvpView
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse

/** Shows the trade the cashier server opened, or why it could not. */
interface TradeCreateView : MvpView {
    fun showCreateResult(data: CashierResponse, needResultPage: Boolean)

    fun showCreateError(msg: String, needResultPage: Boolean)
}
