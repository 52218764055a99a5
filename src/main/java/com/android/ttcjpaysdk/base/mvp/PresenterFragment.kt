/*
 * Base fragment that builds its presenter P by reflection in onAttach and attaches it with the
 * model from createModel. onDestroyView detaches the presenter. If the view is created again,
 * onCreateView makes a fresh presenter. Event bus registration follows the view: it subscribes in
 * onCreateView and unsubscribes in onDestroyView, and only when getEventClasses returns a
 * non-empty array.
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
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.android.ttcjpaysdk.base.mvp.core.BaseModel
import com.android.ttcjpaysdk.base.mvp.core.BasePresenter
import com.android.ttcjpaysdk.base.mvp.core.MvpView
import java.lang.reflect.ParameterizedType

/**
 * Base fragment that creates its presenter from the type argument P.
 */
abstract class PresenterFragment<P : BasePresenter<out BaseModel, out MvpView>> : BaseFragment(), MvpView {
    private var presenter: P? = null

    protected fun getPresenter(): P? {
        return presenter
    }

    protected abstract fun createModel(): BaseModel
    /**
     * Returns the host activity as the context, or null while the fragment is not attached.
     */
    override fun getContext(): Context? {
        return if (activity == null) null else activity
    }

    /**
     * The presenter lives from onAttach to onDestroyView. If the view is recreated without a new
     * attach, the presenter is created again in onCreateView.
     */
    override fun onDestroyView() {
        if (presenter != null) {
            presenter!!.detachView()
            presenter = null
        }
        unregisterObserver()
        super.onDestroyView()
    }

    /**
     * Reads only the direct generic superclass, so a subclass must extend PresenterFragment<X>
     * itself; a type argument that is not a plain class, or a class that fails to instantiate,
     * leaves the presenter null.
     */
    private fun <T> createPresenter(): T? {
        try {
            val superclass = javaClass.genericSuperclass
            if (superclass != null && superclass is ParameterizedType) {
                val type = superclass.actualTypeArguments[0]
                val tClass = type as Class<T>
                return tClass.newInstance()
            }
        } catch (e: Exception) {
        }
        return null
    }

    private lateinit var mObserver: EventSubscriber
    open fun getEventClasses(): Array<Class<out Event2>>? {
        return null
    }

    open fun onEvent(event: Event2) {}

    private fun registerObserver() {
        mObserver = object : EventSubscriber {
            override fun getEventTypes(): Array<Class<out Event2>> {
                return getEventClasses()!!
            }

            override fun onEvent(event: Event2) {
                this@PresenterFragment.onEvent(event)
            }
        }
        val eventClasses = getEventClasses()
        if (eventClasses != null && eventClasses.isNotEmpty()) {
            EventBus.register(mObserver)
        }
    }

    /**
     * Mirrors the condition in registerObserver, so each registration made for a view is removed
     * when that view is destroyed.
     */
    private fun unregisterObserver() {
        val eventClasses = getEventClasses()
        if (eventClasses != null && eventClasses.isNotEmpty()) {
            EventBus.unregister(mObserver)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        presenter = createPresenter()
        if (presenter != null) {
            presenter!!.attachView(createModel(), this)
        }
    }

    /**
     * Creates a presenter only when none exists, which happens after onDestroyView has cleared it;
     * the first view reuses the one made in onAttach.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (presenter == null) {
            presenter = createPresenter()
            if (presenter != null) {
                presenter!!.attachView(createModel(), this)
            }
        }
        registerObserver()
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
