/*
 * Passes the application's memory-trim levels to registered listeners. register and unregister
 * keep a HashSet of OnMemoryChangeListener and attach one shared ComponentCallbacks2 to the
 * application only while that set is non-empty. That object's onTrimMemory hands the level to
 * MemoryMonitor.onTrimMemory, which calls each listener in turn. Most methods first call
 * PatchProxy.proxy with a ChangeQuickRedirect, and when the result reports isSupported they return
 * at once or use its result instead.
 */
package com.tt.miniapp.monitor

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object MemoryMonitor {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    private var callbacksChangeQuickRedirect: ChangeQuickRedirect? = null
    private val mListeners: HashSet<OnMemoryChangeListener> = HashSet()
    /**
     * Built once, so register and unregister give the application the same object; unregistering
     * is matched by identity.
     */
    private val mCallbacks2: ComponentCallbacks2 by lazy {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOfNulls<Any>(0), this, callbacksChangeQuickRedirect, false, 74702)
        if (proxy.isSupported) {
            return@lazy proxy.result as ComponentCallbacks2
        }
        return@lazy object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {
                val proxy: PatchProxyResult = PatchProxy.proxy(
                    arrayOf<Any>(newConfig),
                    this as Any,
                    callbacksChangeQuickRedirect,
                    false,
                    74701
                )
                if (proxy.isSupported) {
                    return
                }
            }

            /**
             * Low-memory notices are not forwarded; only trim levels reach listeners.
             */
            override fun onLowMemory() {
            }

            override fun onTrimMemory(level: Int) {
                val proxy: PatchProxyResult = PatchProxy.proxy(
                    arrayOf<Any?>(Integer.valueOf(level)),
                    this as Any,
                    callbacksChangeQuickRedirect,
                    false,
                    74700
                )
                if (proxy.isSupported) {
                    return
                }
                this@MemoryMonitor.onTrimMemory(level)
            }
        } as ComponentCallbacks2
    }

    /**
     * Holds the object lock shared with register and unregister, so neither changes the set while
     * listeners are being called.
     */
    @Synchronized
    internal fun onTrimMemory(level: Int) {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOf(level as Any), this, changeQuickRedirect, false, 74703)
        if (proxy.isSupported) {
            return
        }
        for (listener in mListeners) {
            listener.onTrimMemory(level)
        }
    }

    @Synchronized
    fun register(listener: OnMemoryChangeListener) {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 74707)
        if (proxy.isSupported) {
            return
        }
        // Checked before the add, so the callbacks attach only when going from zero listeners to
        // one. Adding a listener that is already present changes nothing.
        if (mListeners.isEmpty()) {
            BdpBaseApp.getApplication().registerComponentCallbacks(getMCallbacks2())
        }
        mListeners.add(listener)
    }

    @Synchronized
    fun unregister(listener: OnMemoryChangeListener) {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 74704)
        if (proxy.isSupported) {
            return
        }
        mListeners.remove(listener)
        // Detaches once the last listener is gone. This also runs when the removed listener was
        // never registered and the set was already empty.
        if (mListeners.isEmpty()) {
            BdpBaseApp.getApplication().unregisterComponentCallbacks(getMCallbacks2())
        }
    }

    @JvmName("mCallbacks2Of")
    private fun getMCallbacks2(): ComponentCallbacks2 {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 74705)
        return if (proxy.isSupported) proxy.result as ComponentCallbacks2 else mCallbacks2
    }

    interface OnMemoryChangeListener {
        fun onTrimMemory(level: Int)
    }
}
