package com.android.ttcjpaysdk.integrated.counter.presenter

/**
 * Fetches the counter for a token handed in by the calling app.
 */
interface CJPayOuterCounterPresenter {
    fun fetchCounterData(token: String?)
}
