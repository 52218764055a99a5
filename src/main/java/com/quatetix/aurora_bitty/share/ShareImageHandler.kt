/*
 * Loads a bitmap from a URL string with the application context and passes the outcome to the
 * supplied callback.
 */
package com.quatetix.aurora_bitty.share

import android.net.Uri
import com.quatetix.aurora_bitty.BittyManager
import com.quatetix.aurora_bitty.util.loadBitmap
import com.bytedance.ug.sdk.share.api.callback.a_2
import com.bytedance.ug.sdk.share.api.b.e_2

class ShareImageHandler : e_2 {
    override fun a(url: String?, callback: a_2?) {
        // A null or empty URL returns at once, so the callback is never called.
        val imageUri = url ?: return
        if (imageUri.isEmpty()) return
        val uri = Uri.parse(imageUri)
        val context = BittyManager.appContext?.applicationContext ?: return
        // An exception thrown directly by loadBitmap is swallowed, and the callback then hears
        // nothing.
        try {
            loadBitmap(
                context = context,
                uri = uri,
                loadSuccess = {
                    callback?.a(it)
                }, loadFail = {
                    callback?.a()
                })
        }catch (e:Exception){
            // loading failures are ignored
        }

    }
}
