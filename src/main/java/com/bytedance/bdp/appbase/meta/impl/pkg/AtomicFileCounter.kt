package com.bytedance.bdp.appbase.meta.impl.pkg

import java.io.File

/**
 * A counter kept on disk as an empty file named "<value>.<name>" in dir, so reading it is a
 * directory listing and changing it is a rename. No file means 0.
 */
class AtomicFileCounter(private val dir: File, private val name: String) {

    private fun currentFile(): File? = dir.listFiles()?.firstOrNull {
        it.name.endsWith(".$name") && it.name.removeSuffix(".$name").toLongOrNull() != null
    }

    fun get(): Long = synchronized(LOCK) {
        currentFile()?.name?.removeSuffix(".$name")?.toLongOrNull() ?: 0L
    }

    fun set(value: Long): Unit = synchronized(LOCK) {
        dir.mkdirs()
        val target = File(dir, "$value.$name")
        val old = currentFile()
        if (old == null) target.createNewFile() else if (old != target && !old.renameTo(target)) {
            old.delete()
            target.createNewFile()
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
