package com.bytedance.bdp.appbase.meta.impl.pkg

import java.io.File

/**
 * A counter kept in a file's name: "<value>.<name>" in [dir]. Moving to a new value renames the
 * file, so a reader sees either the old value or the new one. A missing file reads as 0.
 */
class AtomicFileCounter(private val dir: File, private val name: String) {
    private val suffix = ".$name"

    private fun current(): File? =
        dir.listFiles()?.firstOrNull { it.name.endsWith(suffix) && it.name.removeSuffix(suffix).toLongOrNull() != null }

    fun get(): Long = synchronized(LOCK) {
        current()?.name?.removeSuffix(suffix)?.toLongOrNull() ?: 0L
    }

    fun set(value: Long) {
        synchronized(LOCK) {
            val target = File(dir, value.toString() + suffix)
            val old = current()
            if (old == null) {
                dir.mkdirs()
                target.createNewFile()
            } else if (old != target && !old.renameTo(target)) {
                old.delete()
                target.createNewFile()
            }
        }
    }

    fun addAndGet(delta: Long): Long = synchronized(LOCK) {
        val value = get() + delta
        set(value)
        value
    }

    companion object {
        private val LOCK = Any()
    }
}
