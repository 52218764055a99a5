/*
 * Base for services bound to one app context. The service registers itself as a lifecycle observer
 * at most once, and every lifecycle event is forwarded to stateChanged; the destroy event also
 * triggers onDestroy and unregisters the service.
 */
package com.bytedance.bdp.appbase.context.service

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.bdp.appbase.context.BdpAppContext

// 外部Service自行继承此类实现
abstract class ContextService<T : BdpAppContext>(val appContext: T) : LifecycleObserver {

    @Volatile
    private var hasInit = false


    /**
     * The volatile flag makes repeat calls return early, so the service is handed to
     * addLifeObserver only once.
     */
    internal fun init() {
        if (hasInit) {
            return
        }
        hasInit = true
        appContext.addLifeObserver(this)
    }

    open fun onDestroy() {

    }

    open fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    private fun _stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        stateChanged(source, event)
        // stateChanged sees the destroy event before onDestroy runs, and removing the observer
        // afterwards stops any further events from reaching this service.
        if(event == Lifecycle.Event.ON_DESTROY) {
            onDestroy()
            source.lifecycle.removeObserver(this)
        }
    }
}
