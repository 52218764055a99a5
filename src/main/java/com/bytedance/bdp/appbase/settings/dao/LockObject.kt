package com.bytedance.bdp.appbase.settings.dao

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * One lock per settings file (by its path), shared by every DAO of that file in this process.
 */
class LockObject private constructor() {
    private val lock = ReentrantLock()

    fun tryLock(timeoutMillis: Long): Boolean = try {
        lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS)
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
        false
    }

    fun unlock() {
        lock.unlock()
    }

    companion object {
        private val LOCKS = ConcurrentHashMap<String, LockObject>()

        @JvmStatic
        fun getLock(file: File): LockObject = LOCKS.getOrPut(file.absolutePath) { LockObject() }
    }
}
