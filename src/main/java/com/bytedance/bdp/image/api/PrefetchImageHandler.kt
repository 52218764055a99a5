/*
 * Asks the host's BdpImageService to prefetch each non-empty image string from the images
 * parameter, then reports success. A missing images array ends the call with a failure before any
 * prefetch starts.
 */
package com.bytedance.bdp.image.api

import com.bytedance.bdp.api.handler.PreviewImagesHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService

class PrefetchImageHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : PreviewImagesHandler(apiRuntime, apiInfoEntity) {
    override fun handleParsed(paramParser: ImagesParams, apiInvokeInfo: ApiInvokeInfo) {
        val images = paramParser.images
        if (images == null) {
            failImagesNull()
            return
        }
        val count = images.length()
        for (i in 0 until count) {
            // optString is used, so entries that are not strings are read as strings, and null or
            // empty results are skipped by the next check.
            val image = images.optString(i)
            if (!image.isNullOrEmpty()) {
                BdpManager.getInst().getService(BdpImageService::class.java)
                    .prefetchImage(currentApiRuntime.getAppContext()!!.applicationContext, BdpLoadImageOptions(image))
            }
        }
        // Success is sent once the loop ends, because prefetchImage gives no result back to this
        // handler.
        callbackOk()
    }
}
