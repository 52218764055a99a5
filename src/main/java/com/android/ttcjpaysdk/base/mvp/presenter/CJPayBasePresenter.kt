package com.android.ttcjpaysdk.base.mvp.presenter

/**
 * A cashier screen's presenter: it holds its view while the screen lives.
 */
abstract class CJPayBasePresenter {
    var view: Any? = null
        private set

    open fun attachView(view: Any?) {
        this.view = view
    }

    open fun detachView() {
        view = null
    }
}
