/*
 * Creates, updates and removes a native canvas view positioned on an absolute layout over the web
 * page. onCreateView builds the Canvas, parses the request into a CanvasModel, sizes and places it
 * through setupModel, then attaches it and answers insertCanvas through the callback. onUpdateView
 * and onDestroy reuse the canvasView and container stored at creation, so they must be called
 * after onCreateView. The left and top values persist in mLeft and mTop, so an update that omits
 * them keeps the last position.
 */
package com.tt.miniapp.component.nativeview.canvas

import android.content.Context
import android.view.View
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.frontendapiinterface.ApiCallResultHelper
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.BaseNativeComponent
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.view.webcore.AbsoluteLayout

class CanvasComponent(miniAppContext: MiniAppContext) : BaseNativeComponent(miniAppContext) {

    /**
     * Assigned in onCreateView; onUpdateView and onDestroy dereference it with !!, so they throw
     * if creation has not happened.
     */
    private var canvasView: Canvas? = null

    /**
     * Last left and top in dp taken from the parameters; setupModel overwrites them only when the
     * model carries the matching key.
     */
    private var mLeft: Int = 0
    private var mTop: Int = 0

    /**
     * Kept so that later updates can subtract the parent's current web scroll offset.
     */
    private var container: AbsoluteLayout? = null

    override fun onDestroy(callback: HandlerCallback?) {
        // The remove result arrives through the listener, and the callback gets either
        // removeCanvas ok or a failure with code 2102.
        canvasView!!.removeView(object : Canvas.RemoveResultListener {
            override fun onSuccess() {
                callback?.invokeHandler(
                    ApiCallbackData.Builder.createOk("removeCanvas").build().toString()
                )
            }

            override fun onFailed() {
                callback?.invokeHandler(
                    ApiCallbackData.Builder.createFail(
                        "removeCanvas", "Canvas environment not available", 2102
                    )
                        .build().toString()
                )
            }
        })

    }

    override fun onUpdateView(provider: ParamsProvider, callback: HandlerCallback?) {
        try {
            // Any throwable here, including a null canvasView or container, becomes an
            // updateCanvas failure with code 2101. The return below stops an ok from also being
            // sent.
            setupModel(canvasView!!, container!!, CanvasModel.parse(provider), false)
        } catch (exception: Throwable) {
            callback?.invokeHandler(
                ApiCallbackData.Builder.createFail(
                    "updateCanvas", ApiCallResultHelper.generateThrowableExtraInfo(exception), 2101
                ).build().toString()
            )
            return
        }
        callback?.invokeHandler(
            ApiCallbackData.Builder.createOk("updateCanvas").build().toString()
        )
    }

    /**
     * Each has flag records whether its key was present, so an explicit 0 can be told apart from
     * an absent value. For example, width 0 gives a 0 px width, while a missing width keeps the
     * previous width.
     */
    class CanvasModel {
        var canvasViewId: String? = null

        var data: String? = null

        var hasData: Boolean = false

        var top = 0
        var hasTop: Boolean = false

        var left: Int = 0
        var hasLeft: Boolean = false

        var width: Double = 0.0
        var hasWidth: Boolean = false

        var height: Double = 0.0
        var hasHeight: Boolean = false

        /**
         * Null means the key was absent, and setupModel then leaves the canvas scroll setting
         * unchanged.
         */
        var disableScroll: Boolean? = null

        companion object {
            fun parse(provider: ParamsProvider): CanvasModel {
                val model = CanvasModel()

                val jsonObject = provider.asJsonObj()
                // With no JSON object, every field keeps its default, each has flag stays false,
                // and canvasViewId stays null.
                if (jsonObject != null) {
                    model.canvasViewId = jsonObject.optString("canvasViewId")

                    model.data = jsonObject.optString("data")
                    model.hasData = jsonObject.has("data")

                    model.top = jsonObject.optInt("top", 0)
                    model.hasTop = jsonObject.has("top")

                    model.left = jsonObject.optInt("left", 0)
                    model.hasLeft = jsonObject.has("left")

                    model.width = jsonObject.optDouble("width", 0.0)
                    model.hasWidth = jsonObject.has("width")

                    model.height = jsonObject.optDouble("height", 0.0)
                    model.hasHeight = jsonObject.has("height")
                    if (jsonObject.has("disableScroll")) {
                        model.disableScroll = jsonObject.optBoolean("disableScroll")
                    }
                }
                return model
            }
        }
    }

    /**
     * [isCreate] 是否是创建view时的初始化. <p/>
     * 1. 如果没有设置宽,就用原来的宽  <p/>
     * 2. 如果没有设置高,就用原来的高    <p/>
     * 3. 创建view时,宽高至少为1<p/>
     */
    private fun setupModel(
        canvas: Canvas,
        parent: AbsoluteLayout,
        model: CanvasModel,
        isCreate: Boolean
    ) {
        // The cast is nullable because the view may have no params yet; in that case a missing
        // width or height stays 0.
        val layoutParams = canvas.layoutParams as AbsoluteLayout.LayoutParams?
        var width = 0
        var height = 0
        if (model.hasWidth) {
            // The dp value is converted to pixels and truncated by toInt. For example, 100.7 dp at
            // density 2 gives 201 px.
            width = UIUtils.dip2Px(miniAppContext.applicationContext, model.width.toFloat()).toInt()
        } else if (layoutParams != null) {
            width = layoutParams.width
        }

        if (model.hasHeight) {
            height =
                UIUtils.dip2Px(miniAppContext.applicationContext, model.height.toFloat()).toInt()
        } else if (layoutParams != null) {
            height = layoutParams.height
        }

        // Position stays in dp here and is converted to pixels only when the layout params are
        // built below.
        if (model.hasLeft) {
            mLeft = model.left
        }
        if (model.hasTop) {
            mTop = model.top
        }

        var disableScroll = model.disableScroll
        if (disableScroll != null) {
            canvas.setDisableScroll(disableScroll)
        }
        if (isCreate) {
            // Only creation clamps the size to at least 1 px, so an update can still set a 0 size.
            width = Math.max(width, 1)
            height = Math.max(height, 1)
        }

        // x equals the dp-to-px of mLeft minus parent.webScrollX, and y is computed the same way
        // from mTop. For example, left 10 at density 3 with scroll 5 gives 30 - 5 = 25.
        canvas.layoutParams = AbsoluteLayout.LayoutParams(
            width,
            height,
            (UIUtils.dip2Px(miniAppContext.applicationContext, mLeft.toFloat()) - parent.webScrollX).toInt(),
            (UIUtils.dip2Px(miniAppContext.applicationContext, mTop.toFloat()) - parent.webScrollY).toInt()
        )
    }

    override fun onCreateView(
        context: Context,
        container: AbsoluteLayout,
        provider: ParamsProvider,
        callback: HandlerCallback?
    ): View {
        // The cast requires the mini app context to also be a BdpAppContext.
        canvasView = Canvas(context, miniAppContext as BdpAppContext)
        this.container = container


        val listener = object : Canvas.SetupResultListener {
            override fun onFailed(e: Exception) {
                callback?.invokeHandler(
                    ApiCallbackData.Builder.createFail(
                        "insertCanvas", ApiCallResultHelper.generateThrowableExtraInfo(
                            e
                        ), 2101
                    )
                        .build().toString()
                )
            }

            override fun onSuccess(callbackId: Long) {
                // On success the data carries the component id as canvasViewId and callbackId as
                // the string canvasServiceId.
                var resultCallbackData: String
                try {
                    resultCallbackData = ApiCallbackData.Builder.createOk(
                        "insertCanvas", SandboxJsonObject().put(
                            "canvasViewId", componentId
                        ).put("canvasServiceId", callbackId.toString())
                    ).build().toString()

                } catch (e: Throwable) {
                    // If building the ok payload throws, an insertCanvas failure with code 2101 is
                    // sent instead, so the callback still gets exactly one reply.
                    resultCallbackData = ApiCallbackData.Builder.createFail(
                        "insertCanvas", ApiCallResultHelper.generateThrowableExtraInfo(e),
                        2101
                    )
                        .build().toString()
                }
                callback?.invokeHandler(resultCallbackData)
            }
        }

        val canvasModel = CanvasModel.parse(provider)
        // Sizing runs before either attach path, so both paths start from the layout params set
        // here.
        setupModel(canvasView!!, container, canvasModel, true)
        val webView = webViewRuntime?.webView

        //webView 使用 surface canvas 时以 embed 模式初始化，否则将canvas作为container的子view
        if (webView != null && webView.isUseSurfaceCanvas()) {
            // Embed mode is used when the web view draws with a surface canvas; this branch does
            // not add the view to the container.
            canvasView!!.setupEmbedMode(listener, canvasModel.canvasViewId!!, this)
        } else {
            //添加控件,沿用setupModel设置的尺寸和位置
            container.addView(canvasView, canvasView!!.layoutParams)
            canvasView!!.setup(listener)
        }

        // The canvasViewId-to-componentId mapping is registered in both modes, so canvasViewId
        // must be present.
        miniAppContext.getService(NativeComponentService::class.java).addEmbedIdToViewIdMap(canvasModel.canvasViewId!!, componentId)
        return canvasView!!
    }
}
