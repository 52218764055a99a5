package com.android.ttcjpaysdk.integrated.counter

import com.android.ttcjpaysdk.integrated.counter.data.CJPayBaseResponse

/**
 * The outer counter screen as its presenter sees it.
 */
interface CJPayOuterCounterView {
    fun onNetworkError(errorMsg: String)

    fun onCounterResponse(response: CJPayBaseResponse?)
}
