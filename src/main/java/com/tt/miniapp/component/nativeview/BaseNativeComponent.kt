/*
 * Base class for a native view embedded in a mini-app page, which also acts as its own
 * LifecycleOwner. The host binds it to one render with attach and builds its view with createView,
 * which stores the properties, calls onCreateView, gives the view componentId as its id, moves the
 * lifecycle to CREATED and then calls onViewCreated. After that, partial property changes go
 * through updateView, actions go through execute, and destroy ends it. Events are sent to the JS
 * core, the web view or both, always addressed with webViewId. Most methods first ask PatchProxy
 * and, when it reports the call as supported, return its result instead of running their own body.
 */
package com.tt.miniapp.component.nativeview

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.handler.HandlerCallback
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.page.AppbrandSinglePage
import com.tt.miniapp.view.webcore.AbsoluteLayout

abstract class BaseNativeComponent(val miniAppContext: MiniAppContext) : LifecycleOwner {

    /**
     * Shared by all instances and passed to each PatchProxy call below; it starts as null.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * createView gives the view this id, so a value assigned after that call does not reach the
     * view; it is -1 until set.
     */
    var componentId: Int = -1
    var componentName: String? = null
    /**
     * Only createView writes it, so it is null before that call, and destroy does not clear it.
     */
    var view: View? = null
        private set


    /**
     * attach sets this once; getPage reads through it and returns null while it is unset.
     */
    var webViewRuntime: WebViewManager.IRender? = null
    /**
     * Kept separate from webViewRuntime, and attach does not set it: the publish methods address
     * their events with this field, which stays -1 until it is assigned.
     */
    var webViewId: Int = -1

    /**
     * The registry is created on the first getComponentLifecycle call and owned by this component;
     * later calls reuse the same instance.
     */
    private val componentLifecycleDelegate = lazy {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70824)
        if (result.isSupported) {
            return@lazy result.result as LifecycleRegistry
        }
        LifecycleRegistry(this@BaseNativeComponent)
    }

    /**
     * Returns the same registry that createView and destroy drive, so observers added through it
     * receive ON_CREATE and ON_DESTROY.
     */
    override fun getLifecycle(): Lifecycle {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70827)
        if (result.isSupported) {
            return result.result as Lifecycle
        }
        return getComponentLifecycle()
    }

    /**
     * Starts as ParamsProvider.Empty, is replaced whole by createView, and is merged into by
     * updateView.
     */
    var properties: ParamsProvider = ParamsProvider.Empty
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    70831
                ).isSupported
            ) {
                return
            }
            field = value
        }

    fun getPage(): AppbrandSinglePage? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70834)
        if (result.isSupported) {
            return result.result as AppbrandSinglePage?
        }
        return webViewRuntime?.getPage()
    }

    fun destroy(callback: HandlerCallback?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(callback),
                this,
                changeQuickRedirect,
                false,
                70837
            ).isSupported
        ) {
            return
        }
        // onDestroy runs before the ON_DESTROY event, so the subclass cleans up while observers
        // still see the earlier state.
        onDestroy(callback)
        getComponentLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    fun attach(hostWebView: WebViewManager.IRender) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(hostWebView),
                this,
                changeQuickRedirect,
                false,
                70825
            ).isSupported
        ) {
            return
        }
        // The first render wins: a second attach keeps the existing one and passes both ids to
        // DebugUtil.logOrThrow.
        if (this.webViewRuntime == null) {
            this.webViewRuntime = hostWebView
        } else {
            DebugUtil.logOrThrow(
                "MiniAppSchemaParseHelper",
                "already attached to webView with id: " + this.webViewRuntime!!.webViewId + ','
                        + " can't reattach to webView with id: " + hostWebView.webViewId
            )
        }
    }

    open fun onExecute(action: String, params: ParamsProvider, callback: HandlerCallback?): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(action, params, callback),
            this,
            changeQuickRedirect,
            false,
            70826
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // By default no action is handled, so execute reports false unless a subclass overrides
        // this.
        return false
    }

    abstract fun onUpdateView(provider: ParamsProvider, callback: HandlerCallback?)

    abstract fun onCreateView(
        context: Context,
        layout: AbsoluteLayout,
        provider: ParamsProvider,
        callback: HandlerCallback?
    ): View?

    open fun publishEventToJsc(event: String, args: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event, args),
                this,
                changeQuickRedirect,
                false,
                70828
            ).isSupported
        ) {
            return
        }
        // If the bridge is null, the event is dropped without an error.
        miniAppContext.getService(JsRuntimeService::class.java)
            .jsBridge
            ?.sendMsgToJsCore(event, args, webViewId)
    }

    open fun publishEventToWebView(event: String, args: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event, args),
                this,
                changeQuickRedirect,
                false,
                70829
            ).isSupported
        ) {
            return
        }
        miniAppContext.getService(WebViewManager::class.java)
            .publish(webViewId, event, args)
    }

    open fun publishEventToJscAndWebView(event: String, args: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event, args),
                this,
                changeQuickRedirect,
                false,
                70836
            ).isSupported
        ) {
            return
        }
        // The JS core gets the event first and the web view second; a null bridge skips only the
        // first delivery.
        miniAppContext.getService(JsRuntimeService::class.java)
            .jsBridge
            ?.sendMsgToJsCore(event, args, webViewId)
        miniAppContext.getService(WebViewManager::class.java)
            .publish(webViewId, event, args)
    }

    /**
     * Hook called by destroy before ON_DESTROY; it does nothing by default.
     */
    open fun onDestroy(callback: HandlerCallback?) {}

    /**
     * Hook called by createView after the view has its id and the lifecycle has reached CREATED.
     */
    open fun onViewCreated() {
    }

    fun execute(action: String, params: ParamsProvider, callback: HandlerCallback?): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(action, params, callback),
            this,
            changeQuickRedirect,
            false,
            70830
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Without a patch, the result is whatever the subclass's onExecute returns.
        return onExecute(action, params, callback)
    }

    fun createView(
        context: Context,
        container: AbsoluteLayout,
        properties: ParamsProvider,
        callback: HandlerCallback?
    ): View {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(context, container, properties, callback),
            this,
            changeQuickRedirect,
            false,
            70833
        )
        if (result.isSupported) {
            return result.result as View
        }
        // The properties are stored before onCreateView runs, so the subclass can read
        // this.properties as well as the argument while it builds the view.
        this.properties = properties
        view = onCreateView(context, container, properties, callback)
        // Although onCreateView may return null by its type, a null view throws here at the !!.
        view!!.setId(componentId)
        getComponentLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        onViewCreated()
        return view!!
    }

    fun updateView(updateProperties: ParamsProvider, callback: HandlerCallback?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(updateProperties, callback),
                this,
                changeQuickRedirect,
                false,
                70832
            ).isSupported
        ) {
            return
        }
        // The subclass sees only the changed keys while this.properties still holds the old
        // values; the merge comes afterwards. For example, with stored {a:1,b:2} and update {b:3},
        // onUpdateView gets {b:3} while properties still holds b=2, and then putAll merges {b:3}
        // in.
        onUpdateView(updateProperties, callback)
        properties.putAll(updateProperties)
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    fun getComponentLifecycle(): LifecycleRegistry {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70835)
        if (result.isSupported) {
            return result.result as LifecycleRegistry
        }
        // Every caller gets the same lazily created registry.
        return componentLifecycleDelegate.value
    }
}
