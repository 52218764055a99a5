package com.quatetix.image2

import android.content.Context
import com.milevio.views.h_2
import org.json.JSONObject

fun initialize(context: Context) {
    // Only the three-argument callback forwards its json, under "image_monitor_v2". The
    // six-argument overload ignores everything.
    com.n.a.c_2.a(object : h_2 {
        override fun a(flag: Boolean, message: String?, json: JSONObject?) {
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

    val cache = com.facebook.b.b.c_2.a(context)
            .a(com.ss.android.d.a_2.a() as com.facebook.b.a.c_2)
            .a()

    val builder = com.facebook.imagepipeline.e.h_2.a(context)
    builder.a(cache)
    builder.a(DecryptingNetworkFetcher())
    builder.a(setOf(com.n.a.d_2()))

    com.facebook.e.a.a.c_2.a(context, builder.a())

}
