/*
 * Implements the image service by passing loading, prefetching and initialisation to
 * FrescoImageLoader. Image previews are shown by starting PreviewImageActivity with the list of
 * image URLs.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quatetix.aurora_bitty.util.PreviewImageActivity
import com.bytedance.bdp.service.plug.image.fresco.FrescoImageLoader
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService

class ImageService2: BdpImageService {
    override fun prefetchImage(context: Context?, options: BdpLoadImageOptions?) {
        FrescoImageLoader.prefetchImage(context, options)
    }

    override fun startImagePreviewActivity(
        activity: Activity,
        params: String?,
        options: MutableList<Pair<String, BdpNetHeaders>>?,
        selectedIndex: Int,
        onImageLongClick: BdpImageService.OnLongClickListener?
    ): Boolean {
        // A null list returns false, which tells the caller that no preview was shown. An empty
        // list still opens the activity, with no images.
        if (options == null) return false

        // Only the URL part of each pair is passed on. The network headers are dropped, and
        // onImageLongClick is not forwarded.
        val pics = ArrayList<String>()
        options.let {
            for (option in options) {
                pics.add(option.first)
            }
        }


        val intent = Intent(activity, PreviewImageActivity::class.java)
        // selectedIndex is passed as given and is not checked against the list size. For example,
        // index 3 would reach the activity even for a two-image list.
        intent.putExtra("selectedIndex", selectedIndex)
        intent.putExtra("params", params)
        intent.putStringArrayListExtra("images", pics)
        activity.startActivity(intent)
        return true
    }

    override fun loadImage(context: Context?, options: BdpLoadImageOptions?) {
        FrescoImageLoader.loadImage(context, options)
    }

    override fun preload(context: Context) {
        FrescoImageLoader.initFresco(context)
    }
}
