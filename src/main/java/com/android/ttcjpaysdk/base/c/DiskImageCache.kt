/*
 * Stores bitmaps as PNG files in a CJPayImageLoader folder under the app cache directory, one file
 * per hashed key. putBitmap writes and getBitmap reads, first trimming the folder by count.
 * trimCache trims by age, then by count, both going by file modification time. File errors are
 * caught and printed, so callers see only a null bitmap or no write.
 */
package com.android.ttcjpaysdk.base.c

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.android.ttcjpaysdk.base.CJPayAppContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Comparator

/**
 * 磁盘缓存
 */
internal class DiskImageCache {

    private var cacheDir: String? = null
    //缓存文件的最大个数
    private val maxFileCount = 20
    //缓存有效期（1天）
    private val maxAgeMillis = 24 * 60 * 60 * 1000

    init {
        // An exception while building the path leaves cacheDir null.
        try {
            cacheDir = CJPayAppContext.context?.cacheDir?.absolutePath + "/CJPayImageLoader"
        } catch (e: Exception) {
        }
    }

    fun trimCache() {
        //按生命周期清理
        trimByAge()
        //按数量清理
        trimByCount()
    }

    /**
     *
     * 删除时长限制（1天）之外的缓存
     */
    private fun trimByAge() {
        try {
            val dir = File(cacheDir)
            if (!dir.isDirectory || !dir.exists()) {
                return
            }
            val files = dir.listFiles()
            for (file in files) {
                val lastTime = file.lastModified()
                val currentTime = System.currentTimeMillis()
                // maxAgeMillis is 24 * 60 * 60 * 1000 = 86,400,000 ms; a file last modified 25
                // hours ago gives 90,000,000 ms, above it, so it is deleted.
                if (currentTime - lastTime > maxAgeMillis) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 按照文件数量进行裁剪
     */
    private fun trimByCount() {
        try {
            val dir = File(cacheDir)
            if (!dir.isDirectory || !dir.exists()) {
                return
            }
            val files = dir.listFiles()
            // Sorted oldest first by FileTimeComparator, so the front of the list holds the files
            // to drop.
            val sortedFiles = sortByModified(files.toCollection(ArrayList()))
            if (sortedFiles == null || sortedFiles.size <= maxFileCount) {
                return
            }
            val tmpFiles = sortedFiles
            // Deletes the oldest size minus 20 files: with 23 files, indices 0 to 2 go and the 20
            // newest stay.
            for (i in 0 until tmpFiles.size - maxFileCount) {
                tmpFiles[i].delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 缓存裁剪辅助器，用来判断两个缓存文件的最后读写时间大小
     */
    private object FileTimeComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            val file1LastModified = o1.lastModified()
            val file2LastModified = o2.lastModified()
            // Ascending by lastModified; equal times compare as 0, and Collections.sort is stable,
            // so such files keep their listed order.
            return if (file1LastModified < file2LastModified) {
                -1
            } else if (file1LastModified == file2LastModified) {
                0
            } else 1
        }
    }

    /**
     * 缓存裁剪辅助器，用来排序缓存文件
     */
    private fun sortByModified(files: ArrayList<File>?): ArrayList<File>? {
        // Sorts the given list in place and returns that same list; null or empty input comes back
        // unchanged.
        return if (files?.size ?: 0 > 0) {
            Collections.sort(files, FileTimeComparator)
            files
        } else files
    }

    //根据文件名从缓存中删除
    private fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        return if (file.isFile && file.exists()) {
            file.delete()
        } else false
    }

    //文件名缓冲实现，返回加密字符串
    private fun hashKey(key: String?): String {
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        var cacheKey: String?
        try {
            val mDigest = MessageDigest.getInstance("")
            val bytes = mDigest.digest(key!!.toByteArray(Charsets.UTF_8))
            val sb = StringBuilder()
            for (element in bytes) {
                var hex = Integer.toHexString(0xFF and element.toInt())
                if (hex.length == 1) {
                    hex = "" + hex
                }
                sb.append(hex)
            }
            cacheKey = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            cacheKey = ""
        }

        return cacheKey ?: ""
    }

    //根据文件名从缓存中获取bitmap
    fun getBitmap(urlKey: String?): Bitmap? {
        // Trimming before each read keeps the folder near the 20-file limit even if trimCache is
        // never called.
        trimByCount()
        var imagePath: String? = null
        try {
            imagePath = hashKey(urlKey)
            val file = File(cacheDir, imagePath)
            if (file.exists()) {
                // use closes the stream even if decoding throws; a file that does not decode gives
                // null and falls through to the null return.
                val bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
                if (bitmap != null && !bitmap.isRecycled) {
                    return bitmap
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (imagePath != null) {
                deleteFile("$cacheDir$imagePath")
            }
        }
        return null
    }

    //根据文件名往缓存中写入bitmap
    fun putBitmap(urlKey: String?, bitmap: Bitmap?) {
        // A recycled bitmap cannot be compressed, so nothing is written.
        if (bitmap?.isRecycled == true) {
            return
        }
        try {

            // getBitmap hashes the same key, so it finds this file again.
            val imagePath = hashKey(urlKey)
            val file = File(cacheDir, imagePath)
            val parentFile = file.parentFile
            // Creates the cache folder on the first write.
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            //将bitmap以流的形式写入到缓存文件中
            FileOutputStream(file).use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
