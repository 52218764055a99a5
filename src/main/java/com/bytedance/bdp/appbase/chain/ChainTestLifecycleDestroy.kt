/*
 * Runnable that moves the shared LifecycleRegistry to destroyed; the registry must be set in
 * lifecycleRef before run().
 */
package com.bytedance.bdp.appbase.chain

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import kotlin.jvm.internal.Ref

internal class ChainTestLifecycleDestroy(private val lifecycleRef: Ref.ObjectRef<LifecycleRegistry>) : Runnable {
    override fun run() {
        lifecycleRef.element.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

}
