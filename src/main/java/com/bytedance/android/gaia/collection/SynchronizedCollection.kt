/*
 * Marks every overridden operation of the c_2 base collection @Synchronized. Each call therefore
 * holds this instance's monitor, and no two of these calls run at once on the same collection.
 */
package com.bytedance.android.gaia.collection

import com.bytedance.common.utility.collection.c_2

/**
 * 同步队列
 */
class SynchronizedCollection<E> : c_2<E>() {

    @Synchronized
    override fun a() {
        super.a()
    }

    @Synchronized
    override fun b(): Boolean {
        return super.b()
    }

    @Synchronized
    override fun c(): Int {
        return super.c()
    }

    /**
     * Only creating the iterator is guarded. Traversal happens after the lock is released.
     */
    @Synchronized
    override fun iterator(): Iterator<E> {
        return super.iterator()
    }

    @Synchronized
    override fun b(receiver: E?) {
        super.b(receiver)
    }

    @Synchronized
    override fun c(receiver: E?) {
        super.c(receiver)
    }

    @Synchronized
    override fun a(receiver: E?): Boolean {
        return super.a(receiver)
    }
}
