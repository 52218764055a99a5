package com.bytedance.bdp.appbase.auth.contextservice

/** A part of authorization that lets go of what it holds when the app context is destroyed. */
interface ILifecycle {
    fun onDestroyed()
}
