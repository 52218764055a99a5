package com.android.ttcjpaysdk.integrated.counter.view

import com.android.ttcjpaysdk.base.mvp.core.MvpView
import com.android.ttcjpaysdk.integrated.counter.data.CounterData

/** Shows the trade's status as the cashier server answers it. */
interface TradeQueryView : MvpView {
    fun showQueryResult(data: CounterData)

    fun showQueryError(msg: String)
}
