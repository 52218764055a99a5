/*
 * Fragment base that builds its presenter and view state by reflection from its subclass's type
 * arguments, attaches the presenter to createModel's result and to itself, and relays EventBus
 * events to onEvent. Both are made in onAttach, or again in onCreateView after onDestroyView has
 * cleared them. The subscriber is registered in onCreateView and removed in onDestroyView.
 */
package com.android.ttcjpaysdk.base.mvp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ttcjpaysdk.base.b.Event2
import com.android.ttcjpaysdk.base.b.EventBus
import com.android.ttcjpaysdk.base.b.EventSubscriber
import com.android.ttcjpaysdk.base.framework.BaseFragment as CJPayBaseFragment
import com.android.ttcjpaysdk.base.framework.mvp.state.BaseViewState
import com.android.ttcjpaysdk.base.mvp.core.BaseModel
import com.android.ttcjpaysdk.base.mvp.core.BasePresenter
import com.android.ttcjpaysdk.base.mvp.core.MvpView
import java.lang.reflect.ParameterizedType

abstract class BaseMvpFragment<P : BasePresenter<out BaseModel, out MvpView>, L : BaseViewState> : CJPayBaseFragment(), MvpView {

    override fun getContext(): Context? {
        return super.getContext()
    }

    private var presenter: P? = null
    private var viewState: L? = null
    private lateinit var mObserver: EventSubscriber

    /**
     * Subclasses return the event types to receive; null or an empty array means no EventBus
     * registration at all.
     */
    open fun getEventClasses(): Array<Class<out Event2>>? {
        return null
    }

    open fun onEvent(event: Event2) {

    }

    /**
     * Uses the same non-empty test as registerObserver, so unregistering happens only when
     * registering did.
     */
    private fun unregisterObserver() {
        getEventClasses()?.let {
            if (it.isNotEmpty())
                EventBus.unregister(mObserver)
        }
    }

    /**
     * 创建model层
     */
    protected abstract fun createModel(): BaseModel

    /**
     * 创建presenter
     */
    private fun <T> createPresenter(): T? {
        try {
            val genericSuperclass = javaClass.genericSuperclass ?: return null
            if (genericSuperclass !is ParameterizedType) {
                return null
            }
            // Index 0 is P; this needs the runtime class to extend BaseMvpFragment directly with
            // concrete class arguments, and any failure, such as a missing no-arg constructor,
            // gives null.
            return (genericSuperclass.actualTypeArguments[0] as Class<*>).newInstance() as T
        } catch (ignored: Exception) {
        }

        return null
    }

    /**
     * 创建 viewState
     */
    private fun <T> createViewState(): T? {
        try {
            val genericSuperclass = javaClass.genericSuperclass ?: return null
            if (genericSuperclass !is ParameterizedType) {
                return null
            }
            // Index 1 is L, resolved the same way as in createPresenter.
            return (genericSuperclass.actualTypeArguments[1] as Class<*>).newInstance() as T
        } catch (ignored: Exception) {
        }

        return null
    }

    private fun registerObserver() {
        mObserver = object : EventSubscriber {
            override fun getEventTypes(): Array<Class<out Event2>> {
                // The !! holds because this subscriber is registered only when getEventClasses
                // returned a non-empty array.
                return getEventClasses()!!
            }

            override fun onEvent(event: Event2) {
                this@BaseMvpFragment.onEvent(event)
            }
        }
        getEventClasses()?.let {
            if (it.isNotEmpty())
                EventBus.register(mObserver)
        }
    }

    override fun onDestroyView() {
        // Detaching lets the presenter dispose its model's requests before the view goes away.
        presenter?.let {
            it.detachView()
            presenter = null
        }
        viewState?.let {
            viewState = null
        }
        unregisterObserver()
        super.onDestroyView()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        presenter = createPresenter()
        viewState = createViewState()
        presenter?.apply {
            attachView(createModel(), this@BaseMvpFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null presenter here means onDestroyView cleared it while the fragment stayed attached,
        // so onAttach will not run again to rebuild it.
        if (presenter == null) {
            presenter = createPresenter()
            viewState = createViewState()
            presenter?.apply {
                attachView(createModel(), this@BaseMvpFragment)
            }
        }
        registerObserver()
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
