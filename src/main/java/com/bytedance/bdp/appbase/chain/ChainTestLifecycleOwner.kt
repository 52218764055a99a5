/*
 * Owner that reads the registry from lifecycleRef on each getLifecycle() call, so a replaced
 * element is seen.
 */
package com.bytedance.bdp.appbase.chain

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlin.jvm.internal.Ref

internal class ChainTestLifecycleOwner(private val lifecycleRef: Ref.ObjectRef<LifecycleRegistry>) : LifecycleOwner {

    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRef.element
    }
}
