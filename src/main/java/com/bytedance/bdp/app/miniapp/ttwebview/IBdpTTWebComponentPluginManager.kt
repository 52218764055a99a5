/*
 * Declares how views and surfaces placed by the mini-app are tied to components in the web kernel,
 * each keyed by a component id string. bindComponent and unbindComponent pair a placeholder View
 * with an id, and an optional LayoutChangeListener receives area changes. bindSurfaceView and
 * unbindSurfaceView register an ISurfaceView for surface lifecycle and touch callbacks.
 * setTransformMatrix applies a Matrix to an id.
 */
package com.bytedance.bdp.app.miniapp.ttwebview

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View

/**
 * 用于将TextureView 或者小程序component 与内核的相绑定，以及和布局给的相绑定
 */
interface IBdpTTWebComponentPluginManager {
    interface LayoutChangeListener {
        /**
         * 布局区域变化回调
         */
        fun onLayoutChanged(left: Int, top: Int, right: Int, bottom: Int)
    }

    /**
     * 回调的SurfaceView
     */
    interface ISurfaceView {
        fun onSurfaceSizeChanged(format: Int, width: Int, height: Int, visibility: Int)
        fun onBindSurface(surfaceTexture: SurfaceTexture, holder: SurfaceHolder)
        fun onSurfaceDestroyed()
        /**
         * Its Boolean result reports whether the surface consumed the touch event.
         */
        fun onTouchEvent(event: MotionEvent):Boolean
    }

    /**
     * 用于接收动画或者手势变换
     */
    fun setTransformMatrix(componetId: String,matrix: Matrix)

    /**
     * 把view占位区域传递给内核组件,
     * componetId 用来标识一个节点，view占位的节点
     */
    fun bindComponent(componetId: String, view: View,listener: LayoutChangeListener? = null)

    /**
     * 解绑view节点
     */
    fun unbindComponent(componetId:String, view: View)

    /**
     * 传递surfaceView节点
     */
    fun bindSurfaceView(componentId: String, surfaceView: ISurfaceView)

    fun unbindSurfaceView(componentId: String)

}
