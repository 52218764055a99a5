/*
 * Holds decoded bitmaps in memory under their URL keys, using an LruCache that evicts the least
 * recently used entries once their total size passes the limit.
 */
package com.android.ttcjpaysdk.base.c

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.LruCache

/**
 * 内存缓存
 */
class MemoryImageCache {

    //内存缓存最大值为运行时的内存的1/8
    private val cache = BitmapLruCache(((Runtime.getRuntime().maxMemory() / 1024).toInt()) / 8)

    //根据文件名从缓存中获取bitmap
    fun getBitmap(urlKey: String?): Bitmap? {
        if (!TextUtils.isEmpty(urlKey)) {
            val bitmap = cache.get(urlKey)
            // Recycled bitmaps count as misses.
            if (bitmap != null && !bitmap.isRecycled) {
                return bitmap
            }
        }
        return null
    }

    //根据文件名往缓存中写入bitmap
    fun putBitmap(urlKey: String?, bitmap: Bitmap?) {
        if (cache != null && bitmap != null && !bitmap.isRecycled) {
            cache.put(urlKey, bitmap)
        }
    }

    /**
     * Lru算法实现
     */
    private class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

        /**
         * Returns kilobytes, matching the limit, which is max heap in KB divided by 8: with a 256
         * MB heap that is 262,144 / 8 = 32,768 KB.
         */
        override fun sizeOf(key: String, value: Bitmap): Int {
            return sizeOfBitmap(key, value)
        }

        protected fun sizeOfBitmap(key: String, value: Bitmap): Int {
            return ((value.byteCount) / 1024)
        }
    }
}
