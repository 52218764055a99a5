/*
 * Wraps an AdContainerView as a stateful native component. createNativeView builds the view,
 * stores it in adContainer and sets it up. The page lifecycle hooks and layout updates are then
 * passed on to that stored view. Each of these methods dereferences adContainer with !!, so
 * createNativeView must run first.
 */
package com.tt.miniapp.component.nativeview

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.tt.api.callback.ComponentCallback
import com.tt.miniapp.context.AppContext
import com.tt.miniapp.view.webcore.WebCoreView

class AdContainerComponent(appContext: AppContext) : StatefulNativeComponent(appContext) {

    private var adContainer: AdContainerView? = null

    override fun createNativeView(context: Context, webView: WebCoreView, params: NativeComponentParams, callback: ComponentCallback): View {
        return AdContainerView(getAppContext(), webView, this).also {
            this.adContainer = it
            it.setup(params, callback)
        }
    }

    override fun onPagePause(owner: LifecycleOwner) {
        super.onPagePause(owner)
        adContainer!!.onPause()
    }

    override fun onPageResume(owner: LifecycleOwner) {
        super.onPageResume(owner)
        adContainer!!.onResume()
    }

    override fun onPageStop(callback: ComponentCallback) {
        super.onPageStop(callback)
        adContainer!!.onStop(callback)
    }

    /**
     * Layout updates skip the superclass and go only to the stored view.
     */
    override fun updateLayout(params: NativeComponentParams, callback: ComponentCallback) {
        adContainer!!.update(params, callback)
    }
}
