/*
 * Configures and starts Fresco once. It registers an h_2 listener through com.n.a.c_2.a, then
 * builds a disk cache reporting to DiskCacheNotifier, Java-heap memory chunks, the decrypting
 * network fetcher and a com.n.a.d_2 request listener into a pipeline config. All of this must
 * finish before Fresco.initialize, because the config is fixed once the pipeline is built.
 */
package com.quatetix.image2

import android.content.Context
import com.milevio.views.h_2
import com.ss.android.cache.DiskCacheNotifier
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import org.json.JSONObject

object ImagePipelineSetup {

fun initialize(context: Context) {
    com.n.a.c_2.a(object : h_2 {
        override fun a(flag: Boolean, message: String?, json: JSONObject?) {
            // Only the JSON payload is passed on, under "image_monitor_v2". The flag and message
            // are dropped, and json may be null.
            com.bytedance.framwork.core.a.b_2.a("image_monitor_v2", json)
        }

        override fun a(
            first: Long,
            second: Long,
            message: String?,
            info: com.bytedance.ttnet.d.b_2?,
            error: Throwable?,
            json: JSONObject?
        ) {
        }
    })

    val cache = DiskCacheConfig.newBuilder(context)
            .setCacheEventListener(DiskCacheNotifier.getInstance())
            .build()

    val builder = ImagePipelineConfig.newBuilder(context)
    builder.setMainDiskCacheConfig(cache)
    // Pooled image bytes on the Java heap: the pipeline's native allocator (libimagepipeline) is built for
    // Android's ABIs only, and the app runs on the JVM here
    builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
    // Every network image fetch goes through this fetcher, so URLs that carry a decrypt key are
    // decrypted before decoding.
    builder.setNetworkFetcher(DecryptingNetworkFetcher())
    builder.setRequestListeners(setOf(com.n.a.d_2()))

    Fresco.initialize(context, builder.build())

}
}
