/*
 * Base activity for screens built on a presenter. On creation it registers the activity in
 * ActivityStack2 and subscribes to the event bus. It then builds the presenter P by reflection and
 * attaches it with the model from createModel. Last, it inflates the subclass layout into the main
 * content and calls initData, then initListeners, so both can use the presenter and the views.
 * Destruction and finish reverse the bus registration, the presenter attachment and the stack
 * entry.
 */
package com.android.ttcjpaysdk.base.mvp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.android.ttcjpaysdk.base.b.Event2
import com.android.ttcjpaysdk.base.b.EventBus
import com.android.ttcjpaysdk.base.b.EventSubscriber
import com.android.ttcjpaysdk.base.framework.ActivityStack2
import com.android.ttcjpaysdk.base.framework.BaseActivity
import com.android.ttcjpaysdk.base.framework.ResourceIds
import com.android.ttcjpaysdk.base.mvp.core.BaseModel
import com.android.ttcjpaysdk.base.mvp.core.BasePresenter
import com.android.ttcjpaysdk.base.mvp.core.MvpView
import java.lang.reflect.ParameterizedType

/**
 * Base activity that creates its presenter from the type argument P and inflates its layout into the main content.
 */
abstract class PresenterActivity<P : BasePresenter<out BaseModel, out MvpView>> : BaseActivity(), MvpView {
    private var presenter: P? = null

    override fun getThemeId(): Int {
        return ResourceIds.ThemeIds.DEFAULT
    }

    protected fun getPresenter(): P? {
        return presenter
    }

    protected abstract fun createModel(): BaseModel

    abstract fun getLayoutId(): Int

    override fun getContext(): Context {
        return this
    }

    /**
     * Leaves ActivityStack2 on finish, not in onDestroy, so the activity stops counting as top as
     * soon as it finishes.
     */
    override fun finish() {
        super.finish()
        ActivityStack2.remove(this)
    }

    /**
     * Instantiates the first type argument of the nearest generic superclass through its
     * no-argument constructor; for class PayActivity : PresenterActivity<PayPresenter>() that is
     * PayPresenter, and any failure leaves the presenter null.
     */
    private fun <T> createPresenter(): T? {
        try {
            val pt = findParameterizedSuperclass(this.javaClass)
            if (pt != null) {
                val type = pt.getActualTypeArguments()[0]
                if (type is Class<*>) {
                    return type.newInstance() as T
                }
            }
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Checks the same condition registerObserver checked, so getEventClasses must return the same
     * answer at destroy time as it did at create time.
     */
    private fun unregisterObserver() {
        val eventClasses = getEventClasses()
        if (eventClasses != null && eventClasses.isNotEmpty()) {
            EventBus.unregister(mObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterObserver()
        if (presenter != null) {
            presenter?.detachView()
            presenter = null
        }
    }

    private lateinit var mObserver: EventSubscriber
    private lateinit var rootLayout: RelativeLayout
    private lateinit var mainContent: FrameLayout
    private var interceptTouch = false
    open fun getEventClasses(): Array<Class<out Event2>>? {
        return null
    }

    open fun onEvent(event: Event2) {}

    /**
     * The subscriber object is always created, so the lateinit field is set, but it is only
     * registered when at least one event class is declared.
     */
    private fun registerObserver() {
        mObserver = object : EventSubscriber {
            override fun getEventTypes(): Array<Class<out Event2>> {
                return getEventClasses()!!
            }

            override fun onEvent(event: Event2) {
                this@PresenterActivity.onEvent(event)
            }
        }
        val eventClasses = getEventClasses()
        if (eventClasses != null && eventClasses.isNotEmpty()) {
            EventBus.register(mObserver)
        }
    }

    fun setTouchIntercept(interceptTouch: Boolean): BaseActivity? {
        this.interceptTouch = interceptTouch
        return this
    }

    /**
     * While interception is on, every touch is consumed by returning true and no child view
     * receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (!interceptTouch) {
            super.dispatchTouchEvent(ev)
        } else {
            interceptTouch
        }
    }

    open fun onTopResume() {}
    override fun onResume() {
        super.onResume()
        // Fires onTopResume only when ActivityStack2 reports this activity as its top entry, not
        // on every resume.
        if (ActivityStack2.top() == this) {
            onTopResume()
        }
    }

    /**
     * Walks up the class chain and returns the first generic superclass that carries type
     * arguments, or null at the root.
     */
    private fun findParameterizedSuperclass(clazz: Class<*>?): ParameterizedType? {
        return if (clazz == null) {
            null
        } else {
            val superClass = clazz.genericSuperclass
            var result: ParameterizedType? = null
            if (superClass != null) {
                if (superClass is ParameterizedType) {
                    result = superClass
                }

                if (result == null) {
                    result = findParameterizedSuperclass(clazz.superclass)
                }
            }
            result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityStack2.add(this)
        registerObserver()

        presenter = createPresenter()
        if (presenter != null) {
            presenter?.attachView(createModel(), this)
        }

        initViews(getLayoutId())
        initData()
        initListeners()
    }

    /**
     * Inflates with attachToRoot false so the container's layout params apply, then adds the view
     * explicitly into the base_main_content frame.
     */
    private fun initViews(layoutId: Int) {
        rootLayout = findViewById(ResourceIds.ViewIds.root_linearLayout)
        mainContent = findViewById(ResourceIds.ViewIds.base_main_content)
        val inflater = LayoutInflater.from(this)
        val contentView = inflater.inflate(layoutId, mainContent, false)
        mainContent.addView(contentView)
    }

    abstract fun initData()
    abstract fun initListeners()
}
