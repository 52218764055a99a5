/*
 * Abstract base for counter result pages: the constructor inflates the given layout into the
 * wrapped content view, and subclasses supply the title, submit-button state, loading and
 * lifecycle hooks. Public fields hold the counter data, payment method, controller and listeners
 * for subclasses and callers to set. cancel stops the controller, then reports a disabled state.
 */
package com.android.ttcjpaysdk.integrated.counter.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.android.ttcjpaysdk.base.framework.BaseWrapper
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo as PaymentMethod
import com.android.ttcjpaysdk.integrated.counter.data.CounterData
import com.android.ttcjpaysdk.integrated.counter.params.CounterController

abstract class BaseCounterPage(contentView: View, layoutId: Int) : BaseWrapper(contentView) {

    public var counterData: CounterData? = null
    public var paymentMethod: PaymentMethod? = null
    public var mSubmitter: CounterController? = null
    public var enabled = false

    init {
        // contentView is cast to ViewGroup, so passing any other kind of view throws
        // ClassCastException during construction.
        LayoutInflater.from(getContext()).inflate(layoutId, contentView as ViewGroup)
    }

    public var text: String? = null
    public var mTextListener: OnTextListener? = null

    abstract fun setTitle(text: String)

    public var stateListener: OnStateListener? = null

    abstract fun setSubmitButtonEnabled(enabled: Boolean)

    abstract fun initView()
    abstract fun initData()
    abstract fun bindEvents()
    abstract fun refreshPage()
    abstract fun showLoading()
    abstract fun hideLoading()

    abstract fun onShow()
    abstract fun onHide()
    abstract fun onClear()
    abstract fun onError()

    /**
     * Both calls are null-safe, so cancel does nothing when no controller or listener is set; an
     * override that skips super loses both steps.
     */
    open fun cancel() {
        mSubmitter?.stop()
        stateListener?.onStateChanged(false)
    }

    public interface OnTextListener {
        fun onTextChanged(text: String)
    }

    public interface OnStateListener {
        fun onStateChanged(enabled: Boolean)
    }
}
