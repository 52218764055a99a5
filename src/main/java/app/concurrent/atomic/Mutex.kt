package app.concurrent.atomic

import java.util.concurrent.locks.ReentrantLock

class Mutex {

    private val lock = ReentrantLock()

    /**
     * Acquire the mutex lock. Release must be called later on to unlock.
     * When lock is held also held by current thread, the lock will become re-entrant.
     *
     * WARNING: You must remember to use a try-finally statement with release.
     */
    fun acquire() {
        lock.lock()
    }

    /**
     * Throws IllegalMonitorStateException unless this thread holds the lock; each acquire needs
     * exactly one release.
     */
    fun release() {
        lock.unlock()
    }

}
