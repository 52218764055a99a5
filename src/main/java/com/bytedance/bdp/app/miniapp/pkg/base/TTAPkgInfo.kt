package com.bytedance.bdp.app.miniapp.pkg.base

import android.util.Base64
import org.json.JSONObject
import java.nio.charset.StandardCharsets

/**
 * A package's header: its info block (a UTF-8 JSON object whose "keySeed", base64, is present only
 * when the file table and contents are encrypted) and the file table PkgDecoder reads after it, by
 * file name in package order.
 */
class TTAPkgInfo(content: ByteArray) {
    @JvmField
    val keySeed: ByteArray?

    private val files = LinkedHashMap<String, TTAPkgFile>()

    init {
        val text = String(content, StandardCharsets.UTF_8).trim()
        val info = if (text.startsWith("{")) JSONObject(text) else JSONObject()
        keySeed = info.optString("keySeed").takeIf { it.isNotEmpty() }?.let { Base64.decode(it, Base64.DEFAULT) }
    }

    fun addFile(file: TTAPkgFile) {
        synchronized(files) { files[file.fileName] = file }
    }

    fun getFiles(): List<TTAPkgFile> = synchronized(files) { ArrayList(files.values) }

    val fileNames: Set<String>
        get() = synchronized(files) { LinkedHashSet(files.keys) }

    fun findFile(path: String): TTAPkgFile? = synchronized(files) { files[path] }

    /** The names directly under the folder path ("" for the root): files and sub-folders. */
    fun fileListOfPath(path: String): Set<String> {
        val dir = if (path.isEmpty() || path.endsWith("/")) path else "$path/"
        return fileNames.filter { it.startsWith(dir) && it.length > dir.length }
            .mapTo(LinkedHashSet()) { it.substring(dir.length).substringBefore('/') }
    }
}
