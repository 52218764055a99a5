package com.android.ttcjpaysdk.base.h5.bridge

import com.bytedance.sdk.bridge.c.d_2
import com.bytedance.sdk.bridge.event.b_2

/**
 * The bridge's media calls: choosing a photo (camera or gallery) and uploading it. No camera,
 * gallery or upload server is reachable here, so both answer the page that they failed.
 */
class CallArguments {
    companion object {
        fun chooseMedia(host: d_2, cameraType: String?, sourceType: String?, compressSize: Int) {
            host.a(b_2.b.b())
        }

        fun uploadMedia(host: d_2, filePath: String?, header: String?, params: String?, publicKey: String?, compressLimit: Int, url: String?) {
            host.a(b_2.b.b())
        }
    }
}
