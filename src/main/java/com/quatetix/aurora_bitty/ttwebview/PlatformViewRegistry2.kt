/*
 * Keeps one PlatformViewHolder per string id and binds a native component, either a plain View or
 * a surface-backed view, into the container a NativeComponentPlugin supplies. The holder gets
 * container, surface and geometry events as the plugin's listener and gets the component from the
 * caller, in any order. Each arrival retries the attach, which goes ahead only once all its pieces
 * are present.
 */
package com.quatetix.aurora_bitty.ttwebview

import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager

/**
 * 组件注册表，支持组件缓存和复用。
 */
class PlatformViewRegistry2 {
    /**
     * Repeated calls with one id share a single holder and its cached view until remove drops it;
     * remove returns null for an unknown id.
     */
    fun getOrCreate(id: String): PlatformViewHolder? {
        var viewHolder = viewHolders[id]
        if (viewHolder == null) {
            viewHolder = PlatformViewHolder()
            viewHolders[id] = viewHolder
        }
        return viewHolder
    }

    fun remove(id: String): PlatformViewHolder? {
        return viewHolders.remove(id)
    }

    private val viewHolders: HashMap<String, PlatformViewHolder?> = HashMap()

    /**
     * attachView needs both view and container; attachSurface needs surfaceView, surfaceTexture
     * and surfaceHolder, and also container for the touch overlay.
     */
    class PlatformViewHolder : NativeComponentPlugin.ComponentListener {
        private var view: View? = null
        private var delegate: NativeComponentPlugin? = null
        private var layoutListener: IBdpTTWebComponentPluginManager.LayoutChangeListener? = null

        private var surfaceView: IBdpTTWebComponentPluginManager.ISurfaceView? = null
        private var surfaceTexture: SurfaceTexture? = null
        private var surfaceHolder: SurfaceHolderAdapter? = null
        private var container: ViewGroup? = null

        // Holds the latest geometry as left, top, right, bottom, and is cleared once attachSurface
        // replays it.
        private var pendingSize: Array<Int>? = null
        private var touchOverlay: View? = null

        override fun onDetach() {
            surfaceView?.onSurfaceDestroyed()
            surfaceHolder?.notifySurfaceDestroyed()
        }

        /**
         * 标准 Android View 添加方式
         */
        fun setView(view: View, layoutChangeListener: IBdpTTWebComponentPluginManager.LayoutChangeListener?) {
            this.view = view
            this.layoutListener = layoutChangeListener

            attachView()
        }

        fun setDelegate(delegate: NativeComponentPlugin?) {
            this.delegate = delegate
        }

        fun getDelegate(): NativeComponentPlugin? {
            return delegate
        }

        override fun onContainerReady(viewGroup: ViewGroup) {
            this.container = viewGroup
            attachView()
        }

        override fun onSurfaceReady(
            surfaceTexture: SurfaceTexture
        ) {
            this.surfaceTexture = surfaceTexture
            // Each delivered texture gets a new Surface and adapter, replacing the previous holder
            // reference.
            this.surfaceHolder = SurfaceHolderAdapter(
                Surface(this.surfaceTexture)
            )
            attachSurface()
        }

        /**
         * 基于 Android Surface 方式的添加
         */
        fun setSurfaceView(surfaceView: IBdpTTWebComponentPluginManager.ISurfaceView) {
            this.surfaceView = surfaceView
            attachSurface()
        }

        /**
         * 布局发生变化
         */
        override fun onGeometryChanged(left: Int, top: Int, right: Int, bottom: Int) {
            layoutListener?.onLayoutChanged(left, top, right, bottom)

            // Without a texture or surface view the size is kept and replayed by attachSurface.
            // Only the latest geometry survives.
            if (surfaceTexture == null || surfaceView == null) {
                pendingSize = arrayOf(left, top, right, bottom)
            } else {
                surfaceView?.onSurfaceSizeChanged(left, top, right, bottom)
                surfaceHolder?.dispatchSurfaceChanged(left, top, right, bottom)
            }
        }

        private fun attachView() {
            val local = view
            val parent = container
            if (local == null || parent == null) return
            // A View can have only one parent and addView throws if it already has one, so it is
            // detached first; this also lets a cached view move into a new container.
            val viewParent = local.parent

            if (viewParent is ViewGroup) {
                viewParent.removeView(local)
            }
            parent.addView(local)
        }

        private fun attachSurface() {
            val surface = surfaceView
            val texture = surfaceTexture
            val holder = surfaceHolder

            if (texture == null || surface == null || holder == null) return

            surface.onBindSurface(
                texture,
                holder
            )
            // The size is replayed after onBindSurface, so the surface view already has its
            // texture when it gets the size.
            pendingSize?.let {
                surface.onSurfaceSizeChanged(it[0], it[1], it[2], it[3])
                holder.dispatchSurfaceChanged(it[0], it[1], it[2], it[3])
            }
            pendingSize = null

            // Without a container no overlay is added, so touches are not routed. The old overlay
            // is removed first so repeated binds leave only one, and the new one, added last, lies
            // above earlier children and gets touches first.
            container?.let {
                touchOverlay?.let { old -> (old.parent as? ViewGroup)?.removeView(old) }
                val touchView = View(it.context)
                touchView.setBackgroundColor(0)
                touchView.setOnTouchListener { view, motionEvent ->
                    dispatchTouch(surface, view, motionEvent)
                }

                it.addView(touchView)
                touchOverlay = touchView
            }
        }

        companion object {
            private fun dispatchTouch(
                surface: IBdpTTWebComponentPluginManager.ISurfaceView, view: View, motionEvent: MotionEvent
            ): Boolean {
                // The overlay consumes a touch only when the surface view reports that it handled
                // it.
                return surface.onTouchEvent(motionEvent)
            }
        }
    }
}
