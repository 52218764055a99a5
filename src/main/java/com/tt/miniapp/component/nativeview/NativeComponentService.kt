/*
 * Keeps the registry of native components embedded in mini-app web views and is the entry point
 * for creating, updating, operating on and destroying them by numeric id. Creation looks up the
 * web view render, picks a factory by component name and chooses a layout on the
 * NativeNestWebView. It then builds the view in the current activity and records the component
 * both by id and under its web view id. Later calls find the component by id in the components
 * SparseArray and forward to it, reporting COMPONENT_NOT_FOUND for unknown ids. Destroying a
 * component tears it down, drops it from the id map and detaches its view, and onDestroy does this
 * for every registered component.
 */
package com.tt.miniapp.component.nativeview

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.tt.handler.HandlerCallback
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.NativeComponentFactory.DefaultComponentFactory
import com.tt.miniapp.view.webcore.AbsoluteLayout
import com.tt.miniapp.view.webcore.NativeNestWebView
import com.tt.miniapp.webbridge.ComponentIDCreator
import java.util.Collections
import java.util.LinkedHashSet

class NativeComponentService(context: MiniAppContext) : ContextService<MiniAppContext>(context) {

    /**
     * Component names passed in by callers; the factory name lists and the layout choice in
     * getUsableLayout compare against these exact strings.
     */
    companion object {
        const val TAG = "NativeComponentService"
        const val COMPONENT_INPUT = "input"
        const val COMPONENT_SURFACE_INPUT = "surface_input"
        const val COMPONENT_INPUT_TEXT = "text"
        const val COMPONENT_INPUT_NUMBER = "number"
        const val COMPONENT_INPUT_ID_CARD = "idcard"
        const val COMPONENT_INPUT_DIGIT = "digit"
        const val COMPONENT_TEXT_AREA = "textarea"
        const val COMPONENT_VIDEO = "video"
        const val COMPONENT_LIVE_PLAYER = "livePlayer"
        const val COMPONENT_AD = "ad"
        const val COMPONENT_WEB_HTML = "webHtml"
        const val COMPONENT_RTC_ROOM = "rtcRoom"

        const val COMPONENT_CAMERA = "camera"

        const val COMPONENT_MAP = "map"

        const val COMPONENT_CANVAS = "canvas"

        @JvmStatic
        fun isInputOrTextAreaComponent(componentName: String): Boolean {

            return isInputComponent(componentName) || COMPONENT_TEXT_AREA == componentName
        }

        /**
         * Exactly six names count as input components, including "surface_input"; "textarea" is
         * not one of them.
         */
        @JvmStatic
        fun isInputComponent(componentName: String): Boolean {
            when (componentName) {
                COMPONENT_INPUT, COMPONENT_SURFACE_INPUT, COMPONENT_INPUT_TEXT, COMPONENT_INPUT_NUMBER, COMPONENT_INPUT_DIGIT, COMPONENT_INPUT_ID_CARD -> return true
                else -> return false
            }
        }
    }

    /**
     * Offers the back press to components in ascending id order, the order SparseArray keeps its
     * keys, and stops at the first that returns true; a null entry counts as not handled.
     */
    fun onBackPressed():Boolean{
        val size = components.size()
        for (i: Int in 0 until size){
            val component = components.valueAt(i)
            if (component?.onBackPressed()==true){
                return true
            }
        }
        return false
    }

    /**
     * Custom failure carried by the results of destroy, operate and update when the id is not
     * registered.
     */
    enum class ComponentServiceError {
        COMPONENT_NOT_FOUND
    }

    /**
     * 由Id索引到BaseNativeComponent
     */
    private val components = SparseArray<BaseNativeComponent>()
    /**
     * Web view id to the ids of components created in it, in creation order; createComponent adds
     * entries here and destroyComponent does not remove them.
     */
    private val componentsOfWebView = SparseArray<LinkedHashSet<Int>>()
    /**
     * Component name to the factory that builds it; when two registered factories list the same
     * name, the one added last wins.
     */
    private val componentFactories = HashMap<String, NativeComponentFactory>()
    /**
     * Embed id string to component id, filled and cleared only through addEmbedIdToViewIdMap and
     * removeEmbedIdToViewIdMap.
     */
    private val embedId2ViewIdMap = HashMap<String, Int>()


    /**
     * DefaultComponentFactoryFlavor is registered second, so any name it also lists replaces the
     * default factory's entry.
     */
    init {
        addComponentFactory(DefaultComponentFactory)
        addComponentFactory(DefaultComponentFactoryFlavor)
    }

    /**
     * Keys are copied into an array first because destroyComponent removes entries from
     * components, which would shift the indices that an index-based loop over the SparseArray
     * depends on.
     */
    override fun onDestroy() {
        val size = components.size()
        val componentIds = IntArray(size) {
            components.keyAt(it)
        }
        for (componentId in componentIds) {
            destroyComponent(componentId, null)
        }
    }

    /**
     * Scans components in ascending id order and returns the first input or text area whose view
     * currently has focus; a component with a null name is treated as "" and so never matches.
     */
    fun getFocusedInputOrTextAreaComponent(): BaseNativeComponent? {
        val size = components.size()
        for (i in 0 until size) {
            val component = components.valueAt(i)
            val componentName = component?.componentName ?: ""
            if (isInputOrTextAreaComponent(componentName)) {
                val view = component?.view ?: continue
                if (view.isFocused()) {
                    return component
                }
            }
        }
        return null
    }

    /**
     * 添加一个component factory
     */
    private fun addComponentFactory(factory: NativeComponentFactory) {
        // Every name the factory lists is pointed at it, overwriting any earlier mapping for that
        // name.
        for (componentName in factory.getComponentName()) {
            componentFactories[componentName] = factory
        }
    }

    /**
     * 根据给定的component name查找对应的component factory
     */
    private fun getComponentFactory(componentName: String): NativeComponentFactory? {
        val factory = componentFactories[componentName]
        if (factory == null) {
            BdpLogger.d(TAG, "Can't find component factory with component name $componentName")
        }
        return factory
    }

    /**
     * 获取给定web view id对应的Web View Render
     */
    private fun getIRender(webViewId: Int): WebViewManager.IRender? {
        val render =
            appContext.getService(WebViewManager::class.java).getRender(webViewId) ?: return null
        return render
    }

    /**
     * 获取给定web view id对应的NativeNestWebView
     */
    private fun getWebViewBase(webViewId: Int): NativeNestWebView? {
        val render =
            appContext.getService(WebViewManager::class.java).getRender(webViewId)
                ?: return null
        // Only renders that are NativeNestWebView instances provide the layouts components are
        // placed in; any other render type yields null.
        if (render !is NativeNestWebView) {
            return null;
        }
        return render
    }

    /**
     * 销毁给定的web view id关联的所有的component
     */
    fun destroyComponentsOfWebView(webViewId: Int) {
        // Each id still held for the web view is destroyed in creation order. Ids already
        // destroyed just return COMPONENT_NOT_FOUND, and the set itself is left unchanged.
        val componentIds = componentsOfWebView[webViewId] ?: return
        for (componentId in componentIds) {
            destroyComponent(componentId, null)
        }
    }

    fun getComponentView(idInt: Int): View? {
        val baseComponent: BaseNativeComponent? = getComponent(idInt)
        return baseComponent?.view
    }

    fun hasComponent(componentId: Int): Boolean {
        return getComponent(componentId) != null
    }

    fun mapToViewId(embedId: String): Int? {
        return embedId2ViewIdMap[embedId]
    }

    fun removeEmbedIdToViewIdMap(embedId: String): Int? {
        return embedId2ViewIdMap.remove(embedId)
    }

    /**
     * Every id-based method here goes through this lookup, so an unknown id yields null with only
     * a debug log.
     */
    fun getComponent(componentId: Int): BaseNativeComponent? {
        val component = components[componentId]
        if (component == null) {
            BdpLogger.d(TAG, "Can't find component with id $componentId")
        }
        return component
    }

    /**
     * Searches components across all web views in ascending id order; an empty result is returned
     * with only a debug log.
     */
    fun getComponentsByName(componentName: String): List<BaseNativeComponent> {

        val list = ArrayList<BaseNativeComponent>()
        val size = components.size()
        for (i in 0 until size) {
            val baseComponent = components.valueAt(i)
            if (baseComponent is BaseNativeComponent && TextUtils.equals(
                    componentName,
                    baseComponent.componentName
                )
            ) {
                list.add(baseComponent)
            }
        }
        if (list.isEmpty()) {
            BdpLogger.d(TAG, "not component found for name $componentName")
        }
        return list
    }

    fun addEmbedIdToViewIdMap(embedId: String, componentId: Int) {
        embedId2ViewIdMap[embedId] = componentId
    }

    /**
     * Input components and "webHtml" are placed in the web view's absoluteLayout, everything else
     * in availableLayout; for example "digit" gets absoluteLayout and "video" gets
     * availableLayout. Null when the render is missing or not a NativeNestWebView.
     */
    private fun getUsableLayout(webViewId: Int, componentName: String): AbsoluteLayout? {
        val webViewBase = getWebViewBase(webViewId);
        if (webViewBase != null) {
            return if (isInputComponent(componentName) || "webHtml" == componentName) {
                webViewBase.absoluteLayout
            } else {
                webViewBase.availableLayout
            }
        }
        return null;
    }

    /**
     * 销毁给定的Id对应的component
     */
    fun destroyComponent(
        componentId: Int,
        callback: HandlerCallback?
    ): ExtendOperateResult<ComponentServiceError> {

        // The component's own destroy runs before it leaves the registry. Its view is then
        // detached from its parent when that parent is a ViewGroup, and a second call with the
        // same id returns COMPONENT_NOT_FOUND.
        val component = getComponent(componentId)
        if (component != null) {
            component.destroy(callback)
            components.remove(componentId)
            val view: ViewGroup? = (component.view?.parent as? ViewGroup)
            view?.removeView(component.view)
            return ExtendOperateResult.createOK()
        }
        return ExtendOperateResult.createCustomizeFail(ComponentServiceError.COMPONENT_NOT_FOUND)
    }

    /**
     * 操作给定的Id对应的component
     */
    fun operateComponent(
        componentId: Int,
        action: String,
        paramsProvider: ParamsProvider,
        callback: HandlerCallback?
    ): ExtendOperateResult<ComponentServiceError> {

        // The action and its parameters are handed to the component unchanged; the return value
        // only says whether the id was found, not what execute did.
        val component = getComponent(componentId)
        if (component != null) {
            component.execute(action, paramsProvider, callback)
            return ExtendOperateResult.createOK()
        }
        return ExtendOperateResult.createCustomizeFail(ComponentServiceError.COMPONENT_NOT_FOUND)
    }

    /**
     * 根据给定的component name获取已创建的component
     */
    fun getComponentsByName(
        webViewId: Int, componentName: String
    ): List<BaseNativeComponent> {
        // An empty name returns an empty list without touching the maps.
        if (componentName.isEmpty()) {
            return Collections.emptyList()
        }
        val list = ArrayList<BaseNativeComponent>()
        val ids = componentsOfWebView[webViewId];
        // Ids whose component has been destroyed give null here and are skipped by the name
        // comparison.
        ids?.forEach {
            val component = components[it]
            if (component?.componentName == componentName) {
                list.add(component)
            }
        }
        return list
    }

    /**
     * Because the id set is a LinkedHashSet, the match returned is the earliest created component
     * of that name in the web view; the return inside forEach leaves the whole function because
     * forEach is inline.
     */
    fun getFirstComponentOfWebView(componentName: String, webviewId: Int): BaseNativeComponent? {
        componentsOfWebView[webviewId]?.forEach {
            val component = components[it]
            if (component?.componentName == componentName) {
                return components[it]
            }
        }
        return null
    }

    /**
     * 更新给定的Id对应的Component
     */

    fun updateComponent(
        componentId: Int, paramsProvider: ParamsProvider, callback: HandlerCallback?
    ): ExtendOperateResult<ComponentServiceError> {

        // Forwards new parameters to the existing component; like operateComponent, the result
        // reflects only whether the id was registered.
        val comonent = getComponent(componentId)
        if (comonent != null) {
            comonent.updateView(paramsProvider, callback)
            return ExtendOperateResult.createOK()
        }
        return ExtendOperateResult.createCustomizeFail(ComponentServiceError.COMPONENT_NOT_FOUND)

    }

    /**
     * Takes a fresh id from ComponentIDCreator and delegates to the overload that accepts an
     * explicit id.
     */
    fun createComponent(
        webViewId: Int,
        componentName: String,
        paramsProvider: ParamsProvider,
        callback: HandlerCallback?
    ): ExtendDataFetchResult<BaseNativeComponent, ComponentServiceError> {
        return createComponent(
            webViewId,
            componentName,
            ComponentIDCreator.create(),
            paramsProvider,
            callback
        )
    }

    /**
     * 根据给定的component name和web view id创建对应的component
     */
    fun createComponent(
        webViewId: Int, componentName: String,
        componentId: Int, paramsProvider: ParamsProvider,
        callback: HandlerCallback?
    ): ExtendDataFetchResult<BaseNativeComponent, ComponentServiceError> {
        // Checks run in this order, each returning an error before anything is registered: render,
        // factory, component, layout, activity. A render that exists but is not a
        // NativeNestWebView passes this first check and fails at the layout check.
        val render = getIRender(webViewId)
        if (render == null) {
            return ExtendDataFetchResult.createInternalError("Can't find web view render with web view id $webViewId")
        }
        // A name that no registered factory lists ends here as ERROR_FEATURE_NOT_SUPPORTED, before
        // any factory is called.
        val factory = getComponentFactory(componentName)
        if (factory == null) {
            return ExtendDataFetchResult.createSpecifyCommonError(
                ResultType.ERROR_FEATURE_NOT_SUPPORTED,
                "Can't create component $componentName"
            )
        }
        val component = factory.createComponent(appContext, componentName)
        if (component == null) {
            return ExtendDataFetchResult.createSpecifyCommonError(
                ResultType.ERROR_FEATURE_NOT_SUPPORTED,
                "Can't create component $componentName"
            )
        }
        // The component has already been constructed at this point; if the layout or activity is
        // missing, it is discarded without being attached or registered.
        val layout = getUsableLayout(webViewId, componentName)
        if (layout == null) {
            return ExtendDataFetchResult.createInternalError("Can't find available absolute layout for $componentName")
        }
        val context = appContext.currentActivity
            ?: return ExtendDataFetchResult.createInternalError("Can't create component because current activity is null.")
        // Identity fields are set and the render attached before createView, so the component
        // already knows its id, name and web view while it builds its view.
        component.componentId = componentId
        component.componentName = componentName
        component.webViewId = webViewId
        component.attach(render)
        val view = component.createView(
            context,
            layout,
            paramsProvider,
            callback
        )
        // The view is added to the layout before the component is stored in components and in its
        // web view's id set.
        layout.addAndRegisterPlatformView(view)
        components.put(componentId, component)
        // The id set for a web view is created and stored when the first component is created in
        // it.
        val componentIds = componentsOfWebView[webViewId]
            ?: LinkedHashSet<Int>().apply {
                componentsOfWebView.put(webViewId, this)
            }
        componentIds.add(componentId)
        return ExtendDataFetchResult.createOK(component)
    }
}
