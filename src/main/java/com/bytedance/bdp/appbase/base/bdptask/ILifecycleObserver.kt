/*
 * Lets subclasses react to every lifecycle event through one abstract stateChanged method, and
 * detaches itself once the owner is destroyed.
 */
package com.bytedance.bdp.appbase.base.bdptask

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class ILifecycleObserver : LifecycleObserver {
    /**
     * ON_ANY routes every event here. Subclasses see ON_DESTROY in stateChanged before this
     * observer removes itself, so they never need to unregister by hand.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    private fun _stateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(owner, event), this, changeQuickRedirect, false, 10922).isSupported) {
            return
        }
        stateChanged(owner, event)
        if ((event == Lifecycle.Event.ON_DESTROY)) {
            owner.lifecycle.removeObserver(this)
        }
    }

    abstract fun stateChanged(owner: LifecycleOwner, event: Lifecycle.Event)

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
