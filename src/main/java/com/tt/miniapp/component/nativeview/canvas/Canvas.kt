/*
 * Hosts a canvas drawn by the Sonic renderer inside an Android FrameLayout. It uses either a
 * full-size TextureView child (setup) or a surface handed over by the web view's plugin manager
 * (setupEmbedMode). Both paths wrap a TextureView in a SonicView, store it in mSonicView, and
 * register it with SonicCanvasService on the JS thread, initialising Sonic first when it is not
 * ready. Touch events from either path are forwarded to mSonicView, and disableScroll decides
 * whether the surrounding views may still take the gesture. removeView unregisters mSonicView, so
 * it can only succeed after a setup path has stored one.
 */
package com.tt.miniapp.component.nativeview.canvas

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.sonic.base.SonicApp
import com.bytedance.sonic.canvas.SonicCanvasService
import com.bytedance.sonic.canvas.SonicView
import com.tt.miniapp.component.SonicEnvService
import com.tt.miniapp.jsbridge.JsRuntimeService

/**
 * appContext may be null here, but both lazy services force it with !!, so it must be set before
 * the first call that reads mJsRuntimeManager or mSonicEnvService.
 */
class Canvas(context: Context, var appContext: BdpAppContext?) : FrameLayout(context) {
    /**
     * When true, a touch on the canvas keeps the parent chain or the web view from taking the
     * gesture as a scroll.
     */
    private var disableScroll = false
    private var mSonicView: SonicView? = null
    private val mJsRuntimeManager by lazy { appContext!!.getService(JsRuntimeService::class.java) }
    private val mSonicEnvService by lazy { appContext!!.getService(SonicEnvService::class.java) }

    interface SetupResultListener {
        fun onFailed(reason: Exception)
        fun onSuccess(viewId: Long)
    }

    interface RemoveResultListener {
        fun onFailed()
        fun onSuccess()
    }

    /**
     * The listener reports the later registration on the JS thread, not view creation; the view is
     * returned at once, even while Sonic is still initialising.
     */
    private fun createSonicViewCanvas(listener: SetupResultListener): TextureView {
        val view = TextureView(context)
        addTextureViewToSonic(view, listener)
        // Touch events on the texture view are forwarded to the sonic view
        view.setOnTouchListener { _, event ->
            if (disableScroll) {
                // Stops ancestor views from intercepting the rest of this gesture.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            mSonicView?.onTouch(view, event)
            // Returning true consumes every event, so the TextureView's own touch handling never
            // runs.
            true
        }

        return view
    }

    fun getDisableScroll(): Boolean {
        return this.disableScroll
    }

    fun setDisableScroll(disableScroll: Boolean) {
        this.disableScroll = disableScroll
    }

    fun removeView(listener: RemoveResultListener?) {
        // Fails at once when Sonic is not ready or no SonicView exists; otherwise onSuccess is
        // called later, from the JS thread, after the view is unregistered.
        if (mSonicEnvService.isSonicReady && mSonicView != null) {
            val jsRuntime = mJsRuntimeManager.jsRuntime
            jsRuntime?.executeInJsThread("Canvas removeView 1") {
                mSonicEnvService.sonicApp!!.getService(SonicCanvasService::class.java).removeView(mSonicView!!)
                listener?.onSuccess()
            }
        } else {
            listener?.onFailed()
        }
    }

    fun setup(listener: SetupResultListener) {
        addView(
            createSonicViewCanvas(listener),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    private fun addTextureViewToSonic(view: TextureView, listener: SetupResultListener) {
        // Each call overwrites mSonicView, so touch forwarding and removeView act on the most
        // recently created view.
        val sonicView = SonicView.create(view, false)
        view.isOpaque = false
        view.isClickable = true
        mSonicView = sonicView

        val jsRuntime = mJsRuntimeManager.jsRuntime
        // When Sonic is ready, the view is registered directly; otherwise initSonic runs first and
        // registration happens in its success callback, using the SonicApp it supplies.
        if (mSonicEnvService.isSonicReady) {
            jsRuntime?.executeInJsThread("createSonicViewCanvas 1") {
                mSonicEnvService.sonicApp!!.getService(SonicCanvasService::class.java)
                    .addView(sonicView)
                listener.onSuccess(sonicView.id.toLong())
            }
        } else {
            mSonicEnvService.initSonic(object : SonicEnvService.OnInitListener {
                override fun onFail(reason: Exception?) {
                    listener.onFailed(reason!!)
                }

                override fun onSuccess(sonicApp: SonicApp?) {
                    jsRuntime?.executeInJsThread("createSonicViewCanvas 2") {
                        sonicApp!!.getService(SonicCanvasService::class.java).addView(sonicView)
                        listener.onSuccess(sonicView.id.toLong())
                    }
                }
            })
        }
    }

    /**
     * The TextureView is built only when the plugin manager binds a surface, and it is never added
     * as a child of this layout.
     */
    fun setupEmbedMode(listener: SetupResultListener, id: String, component: CanvasComponent) {
        var textureView: TextureView? = null
        component.webViewRuntime!!.webView.getPluginManager()?.bindSurfaceView(id,
            object : IBdpTTWebComponentPluginManager.ISurfaceView {

                private var surfaceTexture: SurfaceTexture? = null

                override fun onBindSurface(surfaceTexture: SurfaceTexture, surfaceHolder: SurfaceHolder) {
                    BdpLogger.i(TAG, "bind surface")
                    this.surfaceTexture = surfaceTexture
                    val view = TextureView(context)
                    // Giving the TextureView the bound texture makes it draw into the web view's
                    // surface instead of creating its own.
                    view.surfaceTexture = surfaceTexture
                    addTextureViewToSonic(view, listener)
                    textureView = view
                }

                override fun onSurfaceSizeChanged(x: Int, y: Int, width: Int, height: Int) {
                    BdpLogger.i(TAG, "surface size changed, w: $width, h: $height")
                    // Size and destroy events are passed to the TextureView's own
                    // SurfaceTextureListener, and only after onBindSurface has stored a texture.
                    if (surfaceTexture != null) {
                        textureView?.surfaceTextureListener
                            ?.onSurfaceTextureSizeChanged(surfaceTexture!!, width, height)
                    }
                }

                override fun onSurfaceDestroyed() {
                    BdpLogger.i(TAG, "surface destroyed")
                    if (surfaceTexture != null) {
                        textureView?.surfaceTextureListener
                            ?.onSurfaceTextureDestroyed(surfaceTexture!!)
                    }
                }

                override fun onTouchEvent(event: MotionEvent): Boolean {
                    if (disableScroll) {
                        // Stays true through a gesture and clears on ACTION_UP or ACTION_CANCEL.
                        // For example, DOWN sets it true, MOVE keeps it true and UP sets it false,
                        // so the web view can intercept touches again.
                        component.webViewRuntime?.webView?.requestedNotInterceptTouch =
                            (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)
                    }
                    mSonicView?.onTouch(this@Canvas, event)
                    // MOVE is reported as handled only when scrolling is disabled, which lets the
                    // web view scroll otherwise; every other action is consumed.
                    return if (event.action == MotionEvent.ACTION_MOVE) {
                        disableScroll
                    } else {
                        true
                    }
                }
            })
    }

    companion object {
        private const val TAG = "tma_Canvas"
    }
}
