/*
 * Copies a file or a whole directory tree from originFile to destinationFile and records the
 * outcome in a synchronized status that other threads can read or abort. execute moves the status
 * from IDLE to EXECUTING, then to DONE or FAIL, or leaves it at ABORT. It recurses through
 * transferDirInner, which streams each regular file and adds its bytes to transferDirSize. execute
 * checks for an abort only before and after the copy, and it never deletes the origin;
 * removeOriginFile and removeDestinationFile are separate cleanup calls.
 */
package com.tt.miniapp.base.file.transfer.task

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.file.transfer.MiniAppUserDirTransferManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * originFile may be a single file or a directory, and destinationFile takes the same shape, with
 * directories created as needed.
 */
class DirTransferTask(
    @JvmField val originFile: File,
    @JvmField val destinationFile: File
) {
    /**
     * Static handle passed to every PatchProxy.proxy call in this class; it starts out null.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The getter and setter share the instance monitor with abortIfNotFinish, so its
     * read-then-write of the status cannot interleave with another thread's assignment.
     */
    @get:Synchronized
    @set:Synchronized
    var taskStatus = TaskStatus.IDLE
        set(value) {
            // When PatchProxy.proxy reports isSupported, the assignment is skipped; each method in
            // this class follows the same pattern, using the proxy's result or returning early
            // instead of running its own body.
            if (!PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 69922).isSupported) {
                field = value
            }
        }

    /**
     * Holds the most recent stream or close exception from transferDirInner; exceptions caught in
     * execute are not stored here.
     */
    @get:Synchronized
    var throwable: Throwable? = null
        private set

    /**
     * Running total of bytes read across every file of the tree, never reset between execute
     * calls.
     */
    @get:Synchronized
    var transferDirSize: Long = 0
        private set

    private val isTaskAbort: Boolean
        get() = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 69923).let {
            if (it.isSupported) {
                it.result as Boolean
            } else TaskStatus.ABORT == taskStatus
        }

    /**
     * Returns false only when the status is DONE. IDLE or EXECUTING become ABORT and return true,
     * while FAIL and ABORT return true unchanged.
     */
    @Synchronized
    fun abortIfNotFinish(): Boolean {
        return PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 69920).let {
            if (it.isSupported) {
                it.result as Boolean
            } else when (taskStatus) {
                TaskStatus.DONE -> false
                TaskStatus.IDLE, TaskStatus.EXECUTING -> {
                    taskStatus = TaskStatus.ABORT
                    true
                }
                else -> true
            }
        }
    }

    /**
     * 删除origin file
     */
    fun removeOriginFile() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 69919).isSupported) {
            return
        }
        // Deletion errors are logged and swallowed, so the caller gets no signal that removal
        // failed.
        if (originFile.exists()) {
            try {
                IOUtils.delete(originFile)
            } catch (throwable: Throwable) {
                BdpLogger.e("DirTransferTask", throwable)
            }
        }
    }

    /**
     * 删除destinationFile
     */
    fun removeDestinationFile() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 69925).isSupported) {
            return
        }
        if (destinationFile.exists()) {
            try {
                IOUtils.delete(destinationFile)
            } catch (throwable: Throwable) {
                BdpLogger.e("DirTransferTask", throwable)
            }
        }
    }

    /**
     * Runs the whole copy on the calling thread; if the task was aborted before the call, it
     * returns at once and leaves the status as it is.
     */
    fun execute() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 69921).isSupported) {
            return
        }
        if (isTaskAbort) {
            BdpLogger.d("DirTransferTask", "transfer task has been aborted")
            return
        }
        taskStatus = TaskStatus.EXECUTING
        // A missing origin counts as a completed transfer with nothing copied, unless an abort
        // arrived after the EXECUTING assignment.
        if (!originFile.exists()) {
            if (!isTaskAbort) {
                taskStatus = TaskStatus.DONE
            }
            return
        }
        var execute = false
        // Errors that transferDirInner does not catch itself, such as those from directory
        // handling, end up here and become a false result.
        execute = try {
            transferDirInner(originFile, destinationFile)
        } catch (e: Throwable) {
            BdpLogger.e("DirTransferTask", "transfer task exception", e)
            MiniAppUserDirTransferManager.instance.monitorTransferFail(
                1000,
                e
            )
            false
        }
        // An abort during copying takes precedence, so the status stays ABORT even if every file
        // was copied.
        if (isTaskAbort) {
            BdpLogger.d("DirTransferTask", "transfer task has been aborted")
        } else if (execute) {
            taskStatus = TaskStatus.DONE
        } else {
            taskStatus = TaskStatus.FAIL
        }
    }


    /**
     * 递归完成文件和目录的转移
     */
    private fun transferDirInner(origin: File, destination: File): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(origin, destination), this, changeQuickRedirect, false, 69924)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Depth-first copy in the order File.list returns names. It stops at the first child that
        // fails and leaves the files already copied in place.
        if (origin.isDirectory) {
            if (!destination.exists()) {
                destination.mkdirs()
            }
            // A null list, returned when the path cannot be listed, is treated like an empty
            // directory and counts as success.
            val list = origin.list()
            if (list != null) {
                val size = list.size
                for (n in 0 until size) {
                    val name = list[n]
                    val flag = transferDirInner(File(origin, name), File(destination, name))
                    if (!flag) {
                        return false
                    }
                }
            }
        } else {
            var input: InputStream? = null
            var output: OutputStream? = null
            try {
                input = FileInputStream(origin)
                // FileOutputStream replaces the contents of any existing destination file.
                output = FileOutputStream(destination)
                val buffer = ByteArray(1024)
                var readCount = 0
                // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file
                // is read as 1024, 1024 and 452 bytes, adding 2500 to transferDirSize.
                while (input.read(buffer).also { readCount = it } > 0) {
                    transferDirSize += readCount.toLong()
                    output.write(buffer, 0, readCount)
                }
            } catch (e: Exception) {
                BdpLogger.e("DirTransferTask", e)
                // The finally block still runs after this return, so both streams are closed
                // before false travels back up the recursion.
                throwable = e
                return false
            } finally {
                // A close failure is recorded in throwable but does not change the true result for
                // this file.
                if (input != null) {
                    try {
                        input.close()
                    } catch (e: Exception) {
                        throwable = e
                        BdpLogger.e("DirTransferTask", e)
                    }
                }
                if (output != null) {
                    try {
                        output.close()
                    } catch (e: Exception) {
                        throwable = e
                        BdpLogger.e("DirTransferTask", e)
                    }
                }
            }
        }
        return true
    }

}
