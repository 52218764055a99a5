/*
 * Native camera component built around a Camera view. onCreateView creates the Camera in the given
 * container with the WebView id, adds it and returns it as the component's view. Update, destroy
 * and page pause/resume are then forwarded to that same instance. Each forwarding method uses !!,
 * so onCreateView must run first.
 */
package com.tt.miniapp.component.nativeview.camera

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.component.nativeview.StatefulNativeComponent
import com.tt.miniapp.view.webcore.AbsoluteLayout

class CameraComponent(miniAppContext: MiniAppContext) : StatefulNativeComponent(miniAppContext) {
    private var mCamera: Camera? = null

    public override fun onUpdateView(updateProperties: ParamsProvider, callback: HandlerCallback?) {
        mCamera!!.updateView(updateProperties, callback)
    }

    public override fun onDestroy(callback: HandlerCallback?) {
        // The parent's destroy runs first, then the camera view is removed by componentId.
        super.onDestroy(callback)
        mCamera!!.removeView(componentId, callback)
    }

    public override fun onCreateView(
        context: Context,
        container: AbsoluteLayout,
        properties: ParamsProvider,
        callback: HandlerCallback?
    ): View {
        mCamera = Camera(this, container, webViewId)
        mCamera!!.addView(properties, callback)
        return mCamera!!
    }

    public override fun onPageResume(owner: LifecycleOwner) {
        // The base class handles the resume before the camera is told to resume.
        super.onPageResume(owner)
        mCamera!!.onViewResume()
    }

    public override fun onPagePause(owner: LifecycleOwner) {
        super.onPagePause(owner)
        mCamera!!.onViewPause()
    }
}
