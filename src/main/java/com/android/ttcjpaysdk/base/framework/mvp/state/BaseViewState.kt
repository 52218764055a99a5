package com.android.ttcjpaysdk.base.framework.mvp.state

/**
 * A cashier page's view state, made by its BaseMvpFragment through the no-argument constructor.
 */
open class BaseViewState
