/*
 * Sets up a cashier screen in a fixed order in onCreate: list it in ActivityStack2, set the
 * layout, create and attach the presenter, register with EventBus, then call initViews and
 * initData. onDestroy undoes the subscription, the presenter attachment and the stack entry.
 * Events from the bus reach onEvent through the subscriber object, whose types come from
 * getEventClasses.
 */
package com.android.ttcjpaysdk.base.mvp.view

import android.app.Activity
import android.os.Bundle
import com.android.ttcjpaysdk.base.b.Event2
import com.android.ttcjpaysdk.base.b.EventBus
import com.android.ttcjpaysdk.base.b.EventSubscriber
import com.android.ttcjpaysdk.base.framework.ActivityStack2
import com.android.ttcjpaysdk.base.mvp.presenter.CJPayBasePresenter

/**
 * A cashier screen with a presenter: shows its layout, attaches the presenter it creates, and
 * gets the cashier events it names (getEventClasses) from EventBus while it lives.
 */
abstract class CJPayBaseMvpActivity<P> : Activity() {
    private var presenter: CJPayBasePresenter? = null
    /**
     * One subscriber instance per screen, so unregister receives the same object that register
     * did.
     */
    private val subscriber = object : EventSubscriber {
        override fun getEventTypes(): Array<Class<out Event2>>? = getEventClasses()

        override fun onEvent(event: Event2) {
            this@CJPayBaseMvpActivity.onEvent(event)
        }
    }

    abstract fun getLayoutId(): Int

    open fun getEventClasses(): Array<Class<out Event2>>? = null

    abstract fun createPresenter(): CJPayBasePresenter?

    abstract fun initData()

    abstract fun initViews()

    open fun onEvent(event: Event2) {}

    /**
     * P is erased, so as? P does not check the type here; a mismatch only shows up where the
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPresenter(): P? = presenter as? P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack2.add(this)
        setContentView(getLayoutId())
        // The presenter is attached before initViews and initData run, so they can use
        // getPresenter, though it may be null.
        presenter = createPresenter()
        presenter?.attachView(this)
        EventBus.register(subscriber)
        initViews()
        initData()
    }

    override fun onDestroy() {
        EventBus.unregister(subscriber)
        presenter?.detachView()
        ActivityStack2.remove(this)
        super.onDestroy()
    }
}
