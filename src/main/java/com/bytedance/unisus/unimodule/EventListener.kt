/*
 * Holds a Callable built from a numeric id and forwards each event to its dispatch until destroy
 * releases it. Both methods synchronize on the instance, so no event is dispatched while destroy
 * runs, and events after destroy are logged and dropped.
 */
package com.bytedance.unisus.unimodule

import android.util.Log
import androidx.annotation.Keep
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EventListener<T> {
    val TAG = "EventListener"

    private var mCallable: Callable?

    @Keep
    constructor(id: Long) {
        mCallable = Callable(id)
    }

    @Synchronized
    fun destroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 41477).isSupported) {
            return
        }
        mCallable?.destroy()
        // Clearing the field makes a second destroy do nothing.
        mCallable = null
    }

    @Keep
    @Synchronized
    fun onEvent(result: T) {
        if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 41476).isSupported) {
            return
        }
        mCallable?.run {
            dispatch(result)
        } ?: Log.e(TAG, "event listener has been destroyed")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
