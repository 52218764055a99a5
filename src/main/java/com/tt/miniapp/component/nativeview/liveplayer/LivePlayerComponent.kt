/*
 * Wraps a LivePlayer view as a stateful native component. onCreateView builds the player and adds
 * it to the container. Later updates, page pause and resume, back presses and destroy are
 * forwarded to that player. The player field stays null until onCreateView runs, so each forward
 * is a null-safe call that does nothing before creation.
 */
package com.tt.miniapp.component.nativeview.liveplayer

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.component.nativeview.StatefulNativeComponent
import com.tt.miniapp.view.webcore.AbsoluteLayout

internal class LivePlayerComponent(miniAppContext: MiniAppContext) : StatefulNativeComponent(miniAppContext) {

    private var livePlayer: LivePlayer? = null

    override fun onBackPressed(): Boolean {
        // With no player yet, this returns false, so the back press is not reported as handled.
        return livePlayer?.onBackPressed() ?: false
    }

    override fun onDestroy(callback: HandlerCallback?) {
        super.onDestroy(callback)
        livePlayer?.removeView()
    }

    override fun onPagePause(owner: LifecycleOwner) {
        super.onPagePause(owner)
        livePlayer?.onViewPause()
    }

    override fun onPageResume(owner: LifecycleOwner) {
        super.onPageResume(owner)
        livePlayer?.onViewResume()
    }

    override fun onUpdateView(provider: ParamsProvider, callback: HandlerCallback?) {
        livePlayer?.updateView(provider)
    }

    override fun onCreateView(context: Context, container: AbsoluteLayout, provider: ParamsProvider, callback: HandlerCallback?): View {
        // The player is kept so that later lifecycle callbacks can reach the same view that is
        // returned here.
        livePlayer = LivePlayer(context, this, container)
        livePlayer!!.addView(provider)
        return livePlayer!!
    }

}
