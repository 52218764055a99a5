/*
 * Downloads an image through CJPayNetworkClient and turns the returned stream into a Bitmap for a
 * BitmapCallback. loadImage hands an ImageResponseHandler to the client, which reports either
 * onFailure or onResponse. The handler passes null on failure or a missing stream, and otherwise
 * passes the decoded bitmap, which may itself be null.
 */
package com.android.ttcjpaysdk.base.c

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.NetworkCallback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.ByteArrayOutputStream
import java.io.InputStream

class ImageLoader2 {

    /**
     * 下载图片的方法
     * @imageUrl 网络图片地址
     * @callback 结果回调
     */
    fun loadImage(imageUrl: String?, callback: BitmapCallback?) {
        // Empty or unparsable URLs return here without ever calling the callback.
        if (TextUtils.isEmpty(imageUrl) || imageUrl!!.toHttpUrlOrNull() == null) {
            return
        }
        CJPayNetworkClient.downloadStream(imageUrl, ImageResponseHandler(callback), true)
    }

    /**
     * 图片下载结果回调
     */
    interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    /**
     * 图片加载结果处理器
     */
    class ImageResponseHandler(private val callback: BitmapCallback?) : NetworkCallback {
        override fun onFailure() {
            callback?.onBitmapLoaded(null)
        }

        override fun onResponse(stream: InputStream?) {
            if (stream == null) {
                callback?.onBitmapLoaded(null)
                return
            }
            // 首先尝试想decodeStream直接解码，效率比较好。
            var bitmap = BitmapFactory.decodeStream(stream)
            // If direct decoding fails, the bytes still readable from the stream are copied in
            // 2048-byte chunks and decoded as an array, with one more stream decode as a last try.
            if (bitmap == null) {
                //如果直接解码失败，则将接受到的流转化为字节数组，用decodeByteArray解码
                val baos = ByteArrayOutputStream()
                var len: Int
                val buffer = ByteArray(2048)
                len = stream.read(buffer, 0, buffer.size)
                try {
                    while (len != -1) {
                        baos.write(buffer, 0, len)
                        len = stream.read(buffer, 0, buffer.size)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    val data = baos.toByteArray()
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                    baos.close()
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeStream(stream)
                    }
                }
            }
            // The callback runs later on the main thread; the stream is closed right after
            // posting, before the callback runs.
            Handler(Looper.getMainLooper()).post { callback?.onBitmapLoaded(bitmap) }
            stream?.close()
        }
    }
}
