/*
 * Wraps a File with streams that are opened on the first read or write, and reads and writes
 * values in a fixed binary layout. An int is 4 big-endian bytes and a long is 8. A string is an
 * int holding its UTF-8 byte count followed by those bytes, with -1 marking null. A JSON object is
 * stored as its string. Values must be read back in the same order they were written, because
 * nothing in the file marks their types. Written bytes go to a buffer and reach the file only
 * after flush or closeOutputStream. Every method first returns the PatchProxy result when
 * isSupported is true.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

class PrefetchFile(file: File) {

    /**
     * Opened together with inputStream in checkReadEnv; all reads go through this buffered stream.
     */
    private var bufferedInputStream: BufferedInputStream? = null
    /**
     * Opened together with outputStream in checkWriteEnv; all writes go through this buffered
     * stream.
     */
    private var bufferedOutputStream: BufferedOutputStream? = null

    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null

    /**
     * Assigning a new file does not reopen streams that are already open, so they keep reading or
     * writing the previous file.
     */
    var file = file
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this,
                            changeQuickRedirect, false, 74181).isSupported) {
                return
            }
            field = value
        }

    private val TAG = "PrefetchFile"

    fun exists(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74165)
        return if (proxy.isSupported) proxy.result as Boolean else file.exists()
    }

    fun renameTo(pathFile: File): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(pathFile), this, changeQuickRedirect, false, 74173)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        } else {
            // An existing regular file at the target is deleted first so the rename can take its
            // place. A directory at the target returns false without renaming. A target that does
            // not exist is renamed to directly.
            if (pathFile.isFile && pathFile.exists()) {
                pathFile.delete()
            } else if (pathFile.isDirectory) {
                return false
            }

            return file.renameTo(pathFile)
        }
    }

    fun delete(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74177)
        // Deletes only the file; any open streams are left as they are.
        return if (proxy.isSupported) proxy.result as Boolean else file.delete()
    }

    fun flush() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this,
                        changeQuickRedirect, false, 74179).isSupported) {
            return
        }
        // The buffer is flushed before the underlying stream, so buffered bytes reach the
        // FileOutputStream before it is flushed.
        bufferedOutputStream?.flush()
        outputStream?.flush()
    }

    fun createNewFile(): File? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74168)
        if (proxy.isSupported) {
            return proxy.result as File?
        }
        return try {
            // An existing file is deleted and recreated empty. Otherwise any missing parent
            // directories are created first. Any exception is logged and gives null.
            if (file.exists()) {
                file.delete()
            } else {
                val parentFile = file.parentFile
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
            }
            file.createNewFile()
            file
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            null
        }
    }

    fun closeInputStream(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74180)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return try {
            // The buffered stream is closed before the raw one. The fields stay set afterwards, so
            // checkReadEnv will not open a new stream for this object.
            bufferedInputStream?.close()
            inputStream?.close()
            true
        } catch (e: IOException) {
            false
        }
    }

    fun closeOutputStream(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74161)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return try {
            // Closing the buffered stream also writes out any bytes still in its buffer.
            bufferedOutputStream?.close()
            outputStream?.close()
            true
        } catch (e: IOException) {
            false
        }
    }

    fun deleteOnExit(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74163)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Registers deletion at exit only if the file exists at the time of the call; otherwise it
        // returns false and registers nothing.
        return if (file.exists()) {
            file.deleteOnExit()
            true
        } else false
    }

    /***
     * @Description read/write int in file
     *
     **/
    fun readInt(): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74159)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // The result of read is not checked. If fewer than 4 bytes are available, the rest stay
        // zero; a missing file or end of file gives 0. For example, bytes 00 00 01 00 give 256.
        val ba = ByteArray(4)
        read(ba, 0, 4)
        return byteArrayToInt(ba)
    }

    fun writeInt(i: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(i), this,
                        changeQuickRedirect, false, 74162).isSupported) {
            return
        }
        // For example, 256 is written as 00 00 01 00.
        write(intToByteArray(i))
    }

    /***
     * @Description read/write long
     *
     **/

    fun readLong(): Long {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74157)
        if (proxy.isSupported) {
            return proxy.result as Long
        }
        // Same as readInt but with 8 bytes; unread bytes stay zero.
        val ba = ByteArray(8)
        read(ba, 0, 8)
        return byteArrayToLong(ba)
    }

    fun writeLong(l: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(l), this,
                        changeQuickRedirect, false, 74166).isSupported) {
            return
        }
        write(longToByteArray(l))
    }

    /***
     * @Description read/write string ，存入时 length + 内容，读取时，先读取length，再读取内容。
     *
     **/
    fun readString(): String? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74174)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // A length of -1 is the null marker written by writeString. A length of 0 gives an empty
        // string.
        val length = readInt()
        return if (length != -1) {
            readStringOnly(length)
        } else null
    }

    fun writeString(str: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(str), this,
                        changeQuickRedirect, false, 74154).isSupported) {
            return
        }
        // For example, "héllo" is written as the int 6 (é takes two UTF-8 bytes) followed by 6
        // bytes. A null string is written as -1 with no content.
        if (str == null) {
            writeInt(-1)
        } else {
            // 长度按UTF-8字节数写入，与readStringOnly读取的字节数一致
            writeInt(str.toByteArray(kotlin.text.Charsets.UTF_8).size)
            writeStringOnly(str)
        }
    }

    /***
     * @Description read/write without length 仅仅读取/写入字符串内容
     *
     **/
    fun readStringOnly(length: Int): String? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(length), this, changeQuickRedirect, false, 74160)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // A length of zero or less returns an empty string without consuming any bytes. Otherwise
        // exactly length bytes are requested and decoded as UTF-8.
        return if (length <= 0) {
            ""
        } else {
            val bytes = ByteArray(length)
            read(bytes, 0, length)
            String(bytes, kotlin.text.Charsets.UTF_8)
        }
    }

    fun writeStringOnly(str: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(str), this,
                        changeQuickRedirect, false, 74176).isSupported) {
            return
        }
        // No length prefix is written, so the reader must already know the byte count to call
        // readStringOnly.
        write(str.toByteArray(kotlin.text.Charsets.UTF_8))
    }

    fun read(b: ByteArray, off: Int, len: Int): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(b, off, len), this, changeQuickRedirect, false, 74156)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Returns 0 when the file is missing or is not a regular file, and also on IOException.
        // Otherwise it returns the count from BufferedInputStream.read, which may be less than
        // len, or -1 at end of file.
        return if (!checkReadEnv()) {
            0
        } else {
            try {
                bufferedInputStream?.read(b, off, len) ?: 0
            } catch (e: IOException) {
                0
            }
        }
    }

    /**
     * Writes `b.length` bytes from the specified byte array
     * to this file output stream.
     *
     * @param      b   the data.
     * @return     true if the bytes were written, false otherwise.
     */
    fun write(b: ByteArray): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(b), this, changeQuickRedirect, false, 74158)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // checkWriteEnv creates the file if it is missing. A true result only means the bytes went
        // into the buffer.
        return if (!checkWriteEnv()) {
            false
        } else {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream!!.write(b)
                    true
                } catch (e: IOException) {
                    BdpLogger.e("write to prefetchfile error", e)
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * Object 和 ByteArray之间转化
     *
     **/
    fun writeJSONObject(jsonObject: JSONObject?) {
        if (PatchProxy.proxy(arrayOf<Any?>(jsonObject), this,
                        changeQuickRedirect, false, 74164).isSupported) {
            return
        }
        // A null object becomes the -1 null marker through writeString.
        writeString(jsonObject?.toString())
    }

    fun readJSONObject(): JSONObject? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74172)
        if (proxy.isSupported) {
            return proxy.result as JSONObject?
        }
        val jsonStr = readString()

        // A parse failure of any kind returns null, the same as a stored null. The string has
        // already been consumed either way, so the next read starts after it.
        return try {
            jsonStr?.let { JSONObject(jsonStr) }
        } catch (e: Throwable) {
            null
        }
    }

    private fun byteArrayToInt(byteArray: ByteArray): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(byteArray), this, changeQuickRedirect, false, 74175)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // ByteBuffer is big-endian by default, so the first byte is the most significant. This
        // matches intToByteArray.
        val buffer = ByteBuffer.wrap(byteArray)
        return buffer.int
    }

    private fun byteArrayToLong(byteArray: ByteArray): Long {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(byteArray), this, changeQuickRedirect, false, 74169)
        return if (proxy.isSupported) proxy.result as Long else {
            val buffer = ByteBuffer.wrap(byteArray)
            buffer.long
        }
    }

    private fun intToByteArray(num: Int): ByteArray {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(num), this, changeQuickRedirect, false, 74170)
        return if (proxy.isSupported) {
            proxy.result as ByteArray
        } else {
            // Big-endian by default, giving the layout that byteArrayToInt reads.
            val buffer = ByteBuffer.allocate(4)
            buffer.putInt(num).array()
        }
    }

    private fun longToByteArray(num: Long): ByteArray {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(num), this, changeQuickRedirect, false, 74155)
        return if (proxy.isSupported) {
            proxy.result as ByteArray
        } else {
            // 8 big-endian bytes, read back by byteArrayToLong.
            val buffer = ByteBuffer.allocate(8)
            buffer.putLong(num).array()
        }
    }


    /***
     * @Description 检查读的环境，需要时打开输入流
     *
     **/
    private fun checkReadEnv(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74178)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            // The input stream is opened once and then reused, so consecutive reads continue from
            // where the last one stopped.
            if (!file.exists() || !file.isFile) return false
            if (inputStream == null) {
                inputStream = FileInputStream(file)
                bufferedInputStream = BufferedInputStream(inputStream ?: return false)
            }
            true
        }
    }

    /***
     * @Description 检查写的环境，需要时创建文件并打开输出流
     *
     **/
    private fun checkWriteEnv(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74167)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            // A missing file is created through createNewFile, which also creates its parent
            // directories.
            if (!file.exists() || !file.isFile) {
                createNewFile()
            }
            if (outputStream == null) {
                // FileOutputStream is opened without append, so opening it truncates the file. It
                // is opened only once per object, so later writes follow one another in order.
                outputStream = FileOutputStream(file)
                bufferedOutputStream = BufferedOutputStream(outputStream ?: return false)
            }
            true
        }
    }

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
